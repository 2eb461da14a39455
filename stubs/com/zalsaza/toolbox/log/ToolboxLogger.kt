// Stand-in for the zalsaza media toolbox's logger (com.zalsaza.toolbox.log), which can't be had:
// keeps the delegate the app sets, which the toolbox's log lines (Logger2) go to.
package com.zalsaza.toolbox.log

object ToolboxLogger {

    @Volatile
    private var logDelegate: ILog? = null

    @JvmStatic
    fun setLogDelegate(delegate: ILog?) {
        logDelegate = delegate
    }

    @JvmStatic
    fun getLogDelegate(): ILog? = logDelegate
}
