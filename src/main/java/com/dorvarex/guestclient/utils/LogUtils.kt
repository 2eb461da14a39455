/*
 * Passes tagged messages straight to Logger2 at info or error level, with no extra formatting.
 */
package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.log.Logger2

object LogUtils {

    /**
     * information
     */
    fun logInfo(
        tag: String, msg: String
    ) = Logger2.info(tag, msg)

    fun logError(
        tag: String, msg: String
    ) = Logger2.error(tag, msg)
}
