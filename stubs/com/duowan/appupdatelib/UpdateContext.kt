// Stand-in for the update library's holder of the application context (com.duowan.appupdatelib,
// outside code that can't be had), set by UpdateManager.init.
package com.duowan.appupdatelib

import android.content.Context

object UpdateContext {

    internal var context: Context? = null

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("UpdateManager.init was not called")
}
