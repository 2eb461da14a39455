/*
 * Plays audio files from the app's assets through one lazily created MediaPlayer. It reloads the
 * source only when the path or the loop setting changes, or when the player is new. play prepares
 * the source and then hands control to a callback, which is resume by default. release drops the
 * player, so the next play starts from scratch.
 */
package com.dorvarex.guestclient.utils

import android.media.MediaPlayer
import com.dorvarex.callme.framework.util.AppConfig2

class MusicPlayer {
    private var player: MediaPlayer? = null

    private var currentPath: String? = null
    private var looping: Boolean = false

    fun play(path: String?, loop: Boolean) {
        play(path, loop) {
            resume(it)
        }
    }

    /**
     * A null path still creates the player, but it prepares nothing and skips the callback.
     */
    fun play(path: String?, loop: Boolean, function: ((Boolean) -> Unit)? = null) {
        var needResume = false
        if (player == null) {
            needResume = true
            player = MediaPlayer()
        }
        path ?: return
        try {
            if (currentPath != path || (path == currentPath && looping != loop) || needResume) {
                player?.reset()
                val afd =
                    AppConfig2.getAppContext().assets.openFd(path)
                afd.use { player?.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
                player?.setVolume(1.0f, 1.0f)
                player?.prepare()
                player?.setLooping(loop)
                currentPath = path
                looping = loop
            }
            // The callback always receives true, so the default resume call always reaches
            // start().
            function?.invoke(true)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resume(isNew: Boolean) {
        if (player == null)
            return
        // When the player is already playing and not marked new, playback rewinds to the start
        // instead of calling start again.
        if (player?.isPlaying == true && !isNew) {
            player?.seekTo(0)
            return
        }
        try {
            player?.start()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying == true
    }

    fun pause() {
        if (player == null || player?.isPlaying == false) {
            return
        }
        try {
            player?.pause()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        if (player == null) {
            return
        }
        try {
            player?.stop()
        }catch (e: Exception) {
            e.printStackTrace()
        }
        // Release is tried on its own, so a failure in stop does not leave the player unreleased.
        try {
            player?.release()
        }catch (e: Exception) {
            e.printStackTrace()
        }
        player = null
        currentPath = null
    }
}
