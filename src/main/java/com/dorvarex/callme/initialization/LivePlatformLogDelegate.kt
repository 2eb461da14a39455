package com.dorvarex.callme.initialization

import com.dorvarex.callme.framework.log.Logger2
import tv.athena.live.api.ILogDelegate

/**
 * Writes the live platform's log to the app's log.
 */
class LivePlatformLogDelegate : ILogDelegate {

    override fun info(tag: String, message: String) {
        Logger2.info(tag, message)
    }

    override fun warn(tag: String, message: String) {
        Logger2.warn(tag, message)
    }

    override fun error(tag: String, message: String, error: Throwable?) {
        if (error == null) {
            Logger2.error(tag, message)
        } else {
            Logger2.error(tag, message, error)
        }
    }
}
