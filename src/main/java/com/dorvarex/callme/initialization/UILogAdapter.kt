package com.dorvarex.callme.initialization

import tv.athena.klog.api.LogWrapper
import tv.athena.util.log.UILogManager

/**
 * Writes the framework UI pieces' logs to the app's log.
 */
class UILogAdapter : UILogManager.ILogDelegate {

    override fun info(tag: String, message: String) {
        LogWrapper.info(tag, message)
    }

    override fun error(tag: String, message: String, error: Throwable?) {
        if (error == null) {
            LogWrapper.error(tag, message)
        } else {
            LogWrapper.error(tag, message, error)
        }
    }
}
