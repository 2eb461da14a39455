package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The notice that an anchor's video failed review, with the text of its link.
 */
@ProguardKeepClass
data class AnchorVideoReviewFailNotifyInfo(var text: String = "", var clickText: String = "")
