package com.dorvarex.guestclient.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import com.dorvarex.guestclient.live.view.ProgressView

/**
 * Counts down the video preview of the card on top and shows what is left on the progress bar,
 * which shrinks from full to nothing. Buffering pauses the count and a ready player runs it; a
 * card without preview, or a stopped card, clears it. When the count runs out the listener is told
 * once.
 */
class CountHelper(
    private val progressView: ProgressView?,
    private val listener: IVideoCountListener?
) {
    companion object {
        /**
         * The card player buffers at most 5 s of a clip, and the host's heart lights 2 s after the
         * clip is ready, leaving the user 3 s to answer it before the card moves on.
         */
        const val PREVIEW_MILLIS = 5000L
        private const val STEP_MILLIS = 50L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var remaining = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            remaining -= STEP_MILLIS
            showProgress()
            if (remaining > 0) {
                handler.postDelayed(this, STEP_MILLIS)
            } else {
                running = false
                listener?.countComplete()
            }
        }
    }

    fun onPreviewStart() {
        pause()
        remaining = PREVIEW_MILLIS
        progressView?.visibility = View.VISIBLE
        showProgress()
    }

    fun onReady() {
        if (remaining > 0 && !running) {
            running = true
            handler.postDelayed(tick, STEP_MILLIS)
        }
    }

    fun onBuffering() {
        pause()
    }

    fun onNoPreview() {
        onStop()
    }

    fun onStop() {
        pause()
        remaining = 0
        progressView?.visibility = View.INVISIBLE
    }

    private fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    private fun showProgress() {
        progressView?.setProgress((remaining * 100 / PREVIEW_MILLIS).toInt())
    }
}
