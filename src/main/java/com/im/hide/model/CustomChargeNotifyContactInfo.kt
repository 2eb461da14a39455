package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The notice that a user who recharged can be reached on WhatsApp.
 */
@ProguardKeepClass
data class CustomChargeNotifyContactInfo(var uid: Long = 0, var nickName: String = "", var whatsapp: String = "")
