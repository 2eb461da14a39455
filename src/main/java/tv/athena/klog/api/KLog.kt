/*
 * Each level method passes its Android priority to write. write filters the line by the shared
 * level, treats a null message as empty and appends the error's stack trace on a new line. It then
 * prints the line under the given tag, or under "KLog" when the tag is null.
 */
package tv.athena.klog.api

import android.util.Log

/**
 * The app's log: lines at or above the level go to the Android log. A message with arguments is
 * a format string.
 */
object KLog {

    /**
     * VERBOSE by default, the lowest priority used here, so no line is dropped until it is raised.
     */
    @JvmField var level = Log.VERBOSE

    @JvmStatic fun v(tag: String?, message: String?, vararg args: Any?) = write(Log.VERBOSE, tag, message, null, args)
    @JvmStatic fun d(tag: String?, message: String?, vararg args: Any?) = write(Log.DEBUG, tag, message, null, args)
    @JvmStatic fun i(tag: String?, message: String?, vararg args: Any?) = write(Log.INFO, tag, message, null, args)
    @JvmStatic fun w(tag: String?, message: String?, vararg args: Any?) = write(Log.WARN, tag, message, null, args)
    @JvmStatic fun e(tag: String?, message: String?, vararg args: Any?) = write(Log.ERROR, tag, message, null, args)
    @JvmStatic fun e(tag: String?, message: String?, error: Throwable?, vararg args: Any?) = write(Log.ERROR, tag, message, error, args)

    private fun write(priority: Int, tag: String?, message: String?, error: Throwable?, args: Array<out Any?>) {
        if (priority < level) return
        var text = message ?: ""
        if (args.isNotEmpty()) {
            text = try {
                String.format(text, *args)
            } catch (e: java.util.IllegalFormatException) {
                // On a format mismatch, such as "%d" with a String, the raw message is kept and
                // the arguments are appended comma-separated, so the call does not fail.
                text + " " + args.joinToString()
            }
        }
        if (error != null) text += "\n" + Log.getStackTraceString(error)
        Log.println(priority, tag ?: "KLog", text)
    }
}
