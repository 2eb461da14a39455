package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A request for a gift: who asks, the gift asked for, and to whom.
 */
@ProguardKeepClass
data class AskGiftData(var uid: Long = 0, var propsId: Int = 0, var toUid: Long = 0, var normalOrder: Boolean? = null)
