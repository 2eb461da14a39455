/*
 * Implements the revenue SDK's log delegate by routing each level to LogWrapper, with the first
 * argument's text as the tag.
 */
package tv.athena.revenue.hide

import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate
import tv.athena.klog.api.LogWrapper

/**
 * Writes the revenue SDK's log lines to the app's log, under the SDK's tag.
 */
class RLogDelegate : IRLogDelegate {

    /**
     * The first argument names the source; its toString becomes the tag, and null falls back to
     * Revenue.
     */
    private fun tag(any: Any?) = any?.toString() ?: "Revenue"

    /**
     * Verbose lines are written at debug level.
     */
    override fun verbose(any: Any?, format: String?, vararg args: Any) = LogWrapper.debug(tag(any), format, *args)
    override fun verbose(any: Any?, msg: String?) = LogWrapper.debug(tag(any), msg)
    override fun debug(any: Any?, format: String?, vararg args: Any) = LogWrapper.debug(tag(any), format, *args)
    override fun debug(any: Any?, msg: String?) = LogWrapper.debug(tag(any), msg)
    /**
     * This overload folds the throwable into the message as its toString, so no stack trace is
     * logged; a null throwable appears as the word null. The error overload passes the throwable
     * on.
     */
    override fun debug(any: Any?, msg: String?, t: Throwable?) = LogWrapper.debug(tag(any), "$msg $t")
    override fun info(any: Any?, format: String?, vararg args: Any) = LogWrapper.info(tag(any), format, *args)
    override fun info(any: Any?, msg: String?) = LogWrapper.info(tag(any), msg)
    override fun warn(any: Any?, format: String?, vararg args: Any) = LogWrapper.warn(tag(any), format, *args)
    override fun warn(any: Any?, msg: String?) = LogWrapper.warn(tag(any), msg)
    override fun error(any: Any?, format: String?, vararg args: Any) = LogWrapper.error(tag(any), format, *args)
    override fun error(any: Any?, msg: String?, t: Throwable?) = LogWrapper.error(tag(any), msg, t)
}
