package com.im.hide.helper

import android.media.MediaPlayer
import com.dorvarex.callme.framework.log.Logger2

/**
 * Plays one voice message at a time; a chat home starts from silence.
 */
object AudioPlaybackHelper {

    private var player: MediaPlayer? = null

    /** The voice message now playing, null when none plays. */
    var playingId: String? = null
        private set

    fun init() {
        stop()
    }

    /**
     * Plays the clip at url as the message id, stopping the one that played; onEnd is told when it
     * ends or can't be played.
     */
    fun play(url: String, id: String, onEnd: () -> Unit) {
        stop()
        playingId = id
        player = MediaPlayer().apply {
            setOnCompletionListener { this@AudioPlaybackHelper.stop(); onEnd() }
            setOnErrorListener { _, what, extra ->
                Logger2.error("AudioPlaybackHelper", "play $url failed: $what/$extra")
                this@AudioPlaybackHelper.stop()
                onEnd()
                true
            }
            setOnPreparedListener { it.start() }
            try {
                setDataSource(url)
                prepareAsync()
            } catch (e: Exception) {
                Logger2.error("AudioPlaybackHelper", "play $url failed: $e")
                release()
                this@AudioPlaybackHelper.stop()
                onEnd()
                return
            }
        }
    }

    fun stop() {
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
        playingId = null
    }
}
