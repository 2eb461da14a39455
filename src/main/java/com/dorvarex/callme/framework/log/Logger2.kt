/*
 * Every method is a @JvmStatic one-liner, so Java calls it on the class. verbose, debug, info,
 * warn and error map to KLog's v, d, i, w and e. The Throwable overloads differ: debug and w fold
 * the stack trace into the message through withTrace, while error, e, logException and logError
 * pass the Throwable itself to KLog.e.
 */
package com.dorvarex.callme.framework.log

import android.util.Log
import tv.athena.klog.api.KLog

/**
 * The app's log, handed on to KLog: each call names a tag and a message (a format string when
 * arguments follow); the short names (i, d, e, ...) and the older ones (log, logInfo, logError, ...)
 * write at the same levels as the long ones.
 */
object Logger2 {

    /**
     * With no throwable, the message is returned unchanged, even if null. Otherwise a null message
     * becomes empty, so the text is a newline followed by the trace.
     */
    private fun withTrace(msg: String?, t: Throwable?) =
        if (t == null) msg else msg.orEmpty() + "\n" + Log.getStackTraceString(t)

    @JvmStatic fun verbose(tag: String?, msg: String?) = KLog.v(tag, msg)
    @JvmStatic fun verbose(tag: String?, format: String?, vararg args: Any?) = KLog.v(tag, format, *args)
    @JvmStatic fun v(tag: String?, msg: String?) = KLog.v(tag, msg)

    @JvmStatic fun debug(tag: String?, msg: String?) = KLog.d(tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String?, t: Throwable?) = KLog.d(tag, withTrace(msg, t))
    @JvmStatic fun debug(tag: String?, format: String?, vararg args: Any?) = KLog.d(tag, format, *args)
    @JvmStatic fun d(tag: String?, msg: String?) = KLog.d(tag, msg)
    @JvmStatic fun logDebug(tag: String?, msg: String?) = KLog.d(tag, msg)

    @JvmStatic fun info(tag: String?, msg: String?) = KLog.i(tag, msg)
    @JvmStatic fun info(tag: String?, format: String?, vararg args: Any?) = KLog.i(tag, format, *args)
    @JvmStatic fun i(tag: String?, msg: String?) = KLog.i(tag, msg)
    @JvmStatic fun log(tag: String?, msg: String?) = KLog.i(tag, msg)
    @JvmStatic fun log(tag: String?, format: String?, vararg args: Any?) = KLog.i(tag, format, *args)
    @JvmStatic fun logInfo(tag: String?, msg: String?) = KLog.i(tag, msg)

    @JvmStatic fun warn(tag: String?, msg: String?) = KLog.w(tag, msg)
    @JvmStatic fun warn(tag: String?, format: String?, vararg args: Any?) = KLog.w(tag, format, *args)
    @JvmStatic fun w(tag: String?, msg: String?) = KLog.w(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?, t: Throwable?) = KLog.w(tag, withTrace(msg, t))

    @JvmStatic fun error(tag: String?, msg: String?) = KLog.e(tag, msg)
    @JvmStatic fun error(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)
    @JvmStatic fun e(tag: String?, msg: String?) = KLog.e(tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)
    @JvmStatic fun logException(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)
    /**
     * The Throwable sits between the format and its arguments, in the order they are passed to
     * KLog.e.
     */
    @JvmStatic fun logError(tag: String?, format: String?, t: Throwable?, vararg args: Any?) = KLog.e(tag, format, t, *args)
}
