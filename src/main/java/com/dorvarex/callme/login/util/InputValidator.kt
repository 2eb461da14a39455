package com.dorvarex.callme.login.util

import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.AxisHub

/**
 * Checks the phone login inputs before they are sent: a phone number of 5 to 15 digits (without
 * its country code) and an SMS code of exactly the length the login service is configured with.
 */
object InputValidator {

    fun isValidPhone(phone: String): Boolean = phone.length in 5..15 && phone.all { it in '0'..'9' }

    fun isValidSmsCode(smsCode: String): Boolean {
        val length = AxisHub.getService(IAuthService::class.java)?.config()?.smsLength?.toIntOrNull() ?: return false
        return smsCode.length == length && smsCode.all { it in '0'..'9' }
    }
}
