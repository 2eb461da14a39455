/*
 * Routes log lines from the Hummer IM SDK into Logger2 under the tag HMR_Logger, and enables that
 * tag once, when the object is first used.
 */
package com.im.hide.helper

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im._internals.log.Log

object HmrLogger : Log.Logger {
    init {
        com.yy.yylogger.Logger.setLogEnabled("HMR_Logger", true)
    }

    override fun log(lv: Int, msg: String?) {
        if (msg == null) return

        // Only levels 3 to 6 are forwarded; any other level is dropped.
        when (lv) {
            3 -> Logger2.debug("HMR_Logger", msg)
            4 -> Logger2.info("HMR_Logger", msg)
            5 -> Logger2.warn("HMR_Logger", msg)
            6 -> Logger2.error("HMR_Logger", msg)
        }
    }
}
