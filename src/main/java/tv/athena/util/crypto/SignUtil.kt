package tv.athena.util.crypto

import java.security.MessageDigest

object SignUtil {

    /** The signature of a request's text: its MD5 (of the UTF-8 bytes) as lower-case hex. */
    @JvmStatic
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
