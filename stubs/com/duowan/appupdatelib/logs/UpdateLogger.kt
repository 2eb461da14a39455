// Stand-in for the update library's log (com.duowan.appupdatelib, outside code that can't be
// had): lines go to the Android log, info lines only when UpdateManager is in debug.
package com.duowan.appupdatelib.logs

import android.util.Log
import com.duowan.appupdatelib.UpdateManager

object UpdateLogger {
    @JvmStatic fun i(tag: String, msg: String) { if (UpdateManager.debug) Log.i(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun e(tag: String, error: Throwable) { Log.e(tag, error.toString(), error) }
    @JvmStatic fun e(tag: String, msg: String, error: Throwable) { Log.e(tag, msg, error) }
}
