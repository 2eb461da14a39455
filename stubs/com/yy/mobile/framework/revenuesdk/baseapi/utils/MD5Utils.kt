// Stand-in for the YY revenue SDK (billing, not rebuilt here): its MD5 helper, the lower-case hex
// digest of a string's UTF-8 bytes.
package com.yy.mobile.framework.revenuesdk.baseapi.utils

import java.security.MessageDigest

object MD5Utils {

    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
