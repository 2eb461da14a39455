// Stand-in for the zalsaza media toolbox's log delegate (com.zalsaza.toolbox.log), which can't be
// had: where the toolbox writes its log.
package com.zalsaza.toolbox.log

interface ILog {
    fun verbose(tag: String?, msg: String?)
    fun debug(tag: String?, msg: String?)
    fun info(tag: String?, msg: String?)
    fun warn(tag: String?, msg: String?)
    fun error(tag: String?, msg: String?)
    fun error(tag: String?, msg: String?, tr: Throwable?)
}
