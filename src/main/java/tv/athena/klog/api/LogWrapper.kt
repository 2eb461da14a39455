/*
 * Forwards every alias straight to KLog: debug, d and log go out at DEBUG, info at INFO and warn
 * at WARN, while error, e and logException go out at ERROR, with or without a Throwable.
 */
package tv.athena.klog.api

/**
 * KLog under the names the code logs by.
 */
object LogWrapper {

    /**
     * The spread operator passes each argument on; without it the whole array would reach KLog as
     * one single format argument.
     */
    @JvmStatic fun debug(tag: String?, message: String?, vararg args: Any?) = KLog.d(tag, message, *args)
    @JvmStatic fun d(tag: String?, message: String?, vararg args: Any?) = KLog.d(tag, message, *args)
    @JvmStatic fun log(tag: String?, message: String?, vararg args: Any?) = KLog.d(tag, message, *args)
    @JvmStatic fun info(tag: String?, message: String?, vararg args: Any?) = KLog.i(tag, message, *args)
    @JvmStatic fun warn(tag: String?, message: String?, vararg args: Any?) = KLog.w(tag, message, *args)
    @JvmStatic fun error(tag: String?, message: String?, vararg args: Any?) = KLog.e(tag, message, *args)
    @JvmStatic fun error(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = KLog.e(tag, message, error, *args)
    @JvmStatic fun e(tag: String?, message: String?, vararg args: Any?) = KLog.e(tag, message, *args)
    @JvmStatic fun e(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = KLog.e(tag, message, error, *args)
    /**
     * Same as the error overload that takes a Throwable; KLog appends its stack trace.
     */
    @JvmStatic fun logException(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = KLog.e(tag, message, error, *args)
}
