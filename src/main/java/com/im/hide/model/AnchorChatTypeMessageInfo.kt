package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The anchor's chat type after a change (free or paid) and its price.
 */
@ProguardKeepClass
data class AnchorChatTypeMessageInfo(var chatType: Int = 0, var price: Int = 0)
