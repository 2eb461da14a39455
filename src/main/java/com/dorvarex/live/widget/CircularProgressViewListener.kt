package com.dorvarex.live.widget

/**
 * Hears a CircularProgressView's progress: when a new value is set and when its animation ends.
 */
interface CircularProgressViewListener {

    fun onProgressUpdate(currentProgress: Float)

    fun onProgressUpdateEnd(currentProgress: Float)
}
