package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The notice that a user recharged (or completed a bonus): who and how much.
 */
@ProguardKeepClass
data class CustomChargeNotifyInfo(var uid: Long = 0, var nickName: String = "", var amount: Long = 0)
