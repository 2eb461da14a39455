package com.im.hide.helper

import android.media.MediaPlayer

/**
 * Plays one voice message at a time; a chat home starts from silence.
 */
object AudioPlaybackHelper {

    private var player: MediaPlayer? = null

    fun init() {
        stop()
    }

    fun stop() {
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
    }
}
