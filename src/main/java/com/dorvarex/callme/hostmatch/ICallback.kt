package com.dorvarex.callme.hostmatch

import android.os.Bundle

/** Hears an export's status and progress (0 to 100). */
interface ICallback {
    fun onStatus(status: Int, extras: Bundle)

    fun onProgress(progress: Int)

    companion object {
        const val STATUS_START = 0
        const val STATUS_FINISH = 1
        const val STATUS_ERROR = 2
    }
}
