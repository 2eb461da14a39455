// Stand-in for the revenue SDK's log delegate (com.yy.mobile.framework.revenuesdk.baseapi.log),
// which can't be had: where RLog hands each line.
package com.yy.mobile.framework.revenuesdk.baseapi.log

interface IRLogDelegate {
    fun verbose(any: Any?, format: String?, vararg args: Any)
    fun verbose(any: Any?, msg: String?)
    fun debug(any: Any?, format: String?, vararg args: Any)
    fun debug(any: Any?, msg: String?)
    fun debug(any: Any?, msg: String?, t: Throwable?)
    fun info(any: Any?, format: String?, vararg args: Any)
    fun info(any: Any?, msg: String?)
    fun warn(any: Any?, format: String?, vararg args: Any)
    fun warn(any: Any?, msg: String?)
    fun error(any: Any?, format: String?, vararg args: Any)
    fun error(any: Any?, msg: String?, t: Throwable?)
}
