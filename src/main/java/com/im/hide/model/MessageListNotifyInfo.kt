package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A notice row of the message list.
 */
@ProguardKeepClass
data class MessageListNotifyInfo(var content: String? = "")
