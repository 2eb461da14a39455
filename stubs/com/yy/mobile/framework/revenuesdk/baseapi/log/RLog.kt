// Stand-in for the revenue SDK's log (com.yy.mobile.framework.revenuesdk.baseapi.log), which can't
// be had: each line goes to every delegate the app adds.
package com.yy.mobile.framework.revenuesdk.baseapi.log

import java.util.concurrent.CopyOnWriteArrayList

object RLog {

    private val delegates = CopyOnWriteArrayList<IRLogDelegate>()

    @JvmStatic
    fun addLogDelegate(delegate: IRLogDelegate) {
        delegates.addIfAbsent(delegate)
    }

    @JvmStatic
    fun info(tag: Any?, msg: String?) = delegates.forEach { it.info(tag, msg) }

    @JvmStatic
    fun info(tag: Any?, format: String?, vararg args: Any) = delegates.forEach { it.info(tag, format, *args) }

    @JvmStatic
    fun error(tag: Any?, msg: String?) = error(tag, msg, null as Throwable?)

    @JvmStatic
    fun error(tag: Any?, msg: String?, t: Throwable?) = delegates.forEach { it.error(tag, msg, t) }

    @JvmStatic
    fun error(tag: Any?, format: String?, vararg args: String?) =
        delegates.forEach { delegate -> delegate.error(tag, format, *args.map { it.toString() }.toTypedArray()) }
}
