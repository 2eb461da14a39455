package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The anchor's chat type after a change (free or paid), its price and the anchor.
 */
@ProguardKeepClass
data class AnchorChatTypeMessageInfo(var chatType: Int = 0, var price: Int = 0, var uid: Long = 0)
