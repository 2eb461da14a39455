package com.dorvarex.callme.framework.log

import android.util.Log

/**
 * The app's log: each call names a tag and a message; the short names (i, d, e, ...) and the
 * older ones (log, logInfo, logError, ...) write at the same levels as the long ones.
 */
object Logger2 {

    private fun format(format: String?, args: Array<out Any?>): String? =
        if (format == null || args.isEmpty()) format else try {
            String.format(format, *args)
        } catch (e: java.util.IllegalFormatException) {
            format + " " + args.joinToString()
        }

    private fun write(priority: Int, tag: String?, msg: String?, t: Throwable? = null) {
        val text = if (t == null) msg.orEmpty() else msg.orEmpty() + "\n" + Log.getStackTraceString(t)
        Log.println(priority, tag ?: "Logger2", text)
    }

    @JvmStatic fun verbose(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)
    @JvmStatic fun verbose(tag: String?, format: String?, vararg args: Any?) = write(Log.VERBOSE, tag, format(format, args))
    @JvmStatic fun v(tag: String?, msg: String?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic fun debug(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun debug(tag: String?, format: String?, vararg args: Any?) = write(Log.DEBUG, tag, format(format, args))
    @JvmStatic fun d(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun logDebug(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic fun info(tag: String?, msg: String?) = write(Log.INFO, tag, msg)
    @JvmStatic fun info(tag: String?, format: String?, vararg args: Any?) = write(Log.INFO, tag, format(format, args))
    @JvmStatic fun i(tag: String?, msg: String?) = write(Log.INFO, tag, msg)
    @JvmStatic fun log(tag: String?, msg: String?) = write(Log.INFO, tag, msg)
    @JvmStatic fun log(tag: String?, format: String?, vararg args: Any?) = write(Log.INFO, tag, format(format, args))
    @JvmStatic fun logInfo(tag: String?, msg: String?) = write(Log.INFO, tag, msg)

    @JvmStatic fun warn(tag: String?, msg: String?) = write(Log.WARN, tag, msg)
    @JvmStatic fun warn(tag: String?, format: String?, vararg args: Any?) = write(Log.WARN, tag, format(format, args))
    @JvmStatic fun w(tag: String?, msg: String?) = write(Log.WARN, tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?, t: Throwable?) = write(Log.WARN, tag, msg, t)

    @JvmStatic fun error(tag: String?, msg: String?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun error(tag: String?, msg: String?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun e(tag: String?, msg: String?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun logException(tag: String?, msg: String?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun logError(tag: String?, format: String?, t: Throwable?, vararg args: Any?) = write(Log.ERROR, tag, format(format, args), t)
}
