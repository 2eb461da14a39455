/*
 * Forwards every call of the live platform's log to the app's log, imported as AppLog so its name
 * does not clash with this object. @JvmStatic lets Java call each as a static method. Several
 * names share one level: debug and d go to debug; log, info, i and logFormat go to info.
 */
package tv.athena.live.utils

import com.dorvarex.callme.framework.log.Logger2 as AppLog

/**
 * The live platform's log, handed on to the app's log.
 */
object Logger2 {

    @JvmStatic fun debug(tag: String?, message: String?, vararg args: Any?) = AppLog.debug(tag, message, *args)
    @JvmStatic fun d(tag: String?, message: String?, vararg args: Any?) = AppLog.debug(tag, message, *args)
    @JvmStatic fun log(tag: String?, message: String?, vararg args: Any?) = AppLog.info(tag, message, *args)
    @JvmStatic fun info(tag: String?, message: String?, vararg args: Any?) = AppLog.info(tag, message, *args)
    @JvmStatic fun i(tag: String?, message: String?, vararg args: Any?) = AppLog.info(tag, message, *args)
    @JvmStatic fun logFormat(tag: String?, format: String?, vararg args: Any?) = AppLog.info(tag, format, *args)
    @JvmStatic fun warn(tag: String?, message: String?, vararg args: Any?) = AppLog.warn(tag, message, *args)
    /**
     * Without a throwable, logError gets null for it; the next overload passes the caller's.
     */
    @JvmStatic fun error(tag: String?, message: String?, vararg args: Any?) = AppLog.logError(tag, message, null, *args)
    @JvmStatic fun error(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = AppLog.logError(tag, message, error, *args)
    /**
     * errorMessage takes no arguments and goes through AppLog.error rather than logError.
     */
    @JvmStatic fun errorMessage(tag: String?, message: String?) = AppLog.error(tag, message)
}
