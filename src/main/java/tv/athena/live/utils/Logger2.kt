package tv.athena.live.utils

import tv.athena.klog.api.KLog

/**
 * The live platform's log, written through KLog.
 */
object Logger2 {

    @JvmStatic fun debug(tag: String?, message: String?, vararg args: Any?) = KLog.d(tag, message, *args)
    @JvmStatic fun d(tag: String?, message: String?, vararg args: Any?) = KLog.d(tag, message, *args)
    @JvmStatic fun log(tag: String?, message: String?, vararg args: Any?) = KLog.i(tag, message, *args)
    @JvmStatic fun info(tag: String?, message: String?, vararg args: Any?) = KLog.i(tag, message, *args)
    @JvmStatic fun i(tag: String?, message: String?, vararg args: Any?) = KLog.i(tag, message, *args)
    @JvmStatic fun logFormat(tag: String?, format: String?, vararg args: Any?) = KLog.i(tag, format, *args)
    @JvmStatic fun warn(tag: String?, message: String?, vararg args: Any?) = KLog.w(tag, message, *args)
    @JvmStatic fun error(tag: String?, message: String?, vararg args: Any?) = KLog.e(tag, message, *args)
    @JvmStatic fun error(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = KLog.e(tag, message, error, *args)
    @JvmStatic fun errorMessage(tag: String?, message: String?) = KLog.e(tag, message)
}
