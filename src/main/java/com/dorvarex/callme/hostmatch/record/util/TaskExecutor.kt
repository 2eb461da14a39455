package com.dorvarex.callme.hostmatch.record.util

import android.os.Handler
import android.os.Looper

/** Runs the recording's UI work on the main thread. */
object TaskExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun execute(task: Runnable) {
        mainHandler.post(task)
    }
}
