// Stand-in for the YY logger SDK (com.yy.yylogger), which can't be had: it keeps which log tags
// are switched on; the app's own logging goes through Logger2.
package com.yy.yylogger

object Logger {

    private val enabledTags = HashSet<String>()

    @JvmStatic
    fun setLogEnabled(tag: String, enabled: Boolean) {
        synchronized(enabledTags) {
            if (enabled) enabledTags.add(tag) else enabledTags.remove(tag)
        }
    }

    @JvmStatic
    fun isLogEnabled(tag: String): Boolean = synchronized(enabledTags) { tag in enabledTags }
}
