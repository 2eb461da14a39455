/*
 * Manages audio file players keyed by file path, creating one through the ThunderBlotHandle
 * factory the first time a path is played and reusing it afterwards. play opens and starts the
 * player, the pause/resume/stop/close/volume/notify methods look up the map entry and act on it,
 * and the two destroy methods hand players back to the factory and drop them from the map. Most
 * per-path methods return 0 when an entry is found and -1 when none is, and none of them creates a
 * player. The map is the only shared state, and the main-thread handler is used only to stop a
 * player after its end-of-file callback.
 */
package tv.athena.live.component.business.broadcasting.accessibility.audio

import android.os.Handler
import android.os.Looper
import com.thunder.livesdk.ThunderAudioFilePlayer
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.utils.Logger2

class AudioFilePlayerImpl(private val factory: ThunderBlotHandle?) : IAudioFilePlayer {

    /**
     * Keyed by the exact path string passed to play; values are nullable because creation goes
     * through the nullable factory, and an entry stays until one of the destroy methods removes
     * it.
     */
    val players = hashMapOf<String, ThunderAudioFilePlayer?>()

    /**
     * Bound to the main looper, so posted blocks run on the main thread whatever thread queued
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun play(audioPath: String): Int {
        // Passes no new callback and turns publishing on.
        return play(audioPath, null, true)
    }

    override fun play(audioPath: String, callback: ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback?, enablePublish: Boolean?): Int {
        Logger2.log(TAG, "play $audioPath, $callback")
        var player: ThunderAudioFilePlayer? = null
        // A path already in the map reuses its player as is, so open is not called again; playing
        // "a.mp3" twice creates one player and calls play on it twice.
        if (players.containsKey(audioPath)) {
            player = players[audioPath]
        } else {
            player = factory?.createAudioFilePlayer()
            player?.open(audioPath)
            players[audioPath] = player
            Logger2.log(TAG, "play ($audioPath)")
        }
        // A null callback leaves whatever notify the player already has.
        if (callback != null) {
            Logger2.log(TAG, "play setPlayerNotify($callback)")
            player?.setPlayerNotify(callback)
        }

        player?.play()

        // Applied after play has been called; null leaves the publish setting as it was.
        if (enablePublish != null) {
            Logger2.log(TAG, "play enablePublish($enablePublish)")
            player?.enablePublish(enablePublish)
        }
        // Returns 0 on every path through this method.
        return 0
    }

    override fun enablePublish(audioPath: String, enablePublish: Boolean): Int {
        Logger2.log(TAG, "enablePublish ($audioPath)")
        // Yields 0 only when a player is stored for the path and its enablePublish result is
        // non-null; otherwise it falls through to -1.
        return players[audioPath]?.enablePublish(enablePublish)?.let {
            Logger2.log(TAG, "enablePublish success")
            0
        } ?: run {
            Logger2.log(TAG, "enablePublish failed players don't container")
            -1
        }
    }

    override fun pause(audioPath: String): Int {
        return players[audioPath]?.let {
            it.pause()
            Logger2.log(TAG, "pause ($audioPath) success")
            0
        } ?: run {
            Logger2.log(TAG, "pause failed players don't container")
            -1
        }
    }

    override fun resume(audioPath: String): Int {
        return players[audioPath]?.let {
            it.resume()
            Logger2.log(TAG, "resume ($audioPath) success")
            0
        } ?: run {
            Logger2.log(TAG, "resume failed players don't container")
            -1
        }
    }

    override fun stop(audioPath: String): Int {
        return players[audioPath]?.let {
            // The entry stays in the map, so a later play for this path reuses this player.
            it.stop()
            Logger2.log(TAG, "stop ($audioPath) success")
            0
        } ?: run {
            Logger2.log(TAG, "stop failed players don't container")
            -1
        }
    }

    override fun close(audioPath: String): Int {
        return players[audioPath]?.let {
            // Closing does not remove the entry; only the destroy methods do.
            it.close()
            Logger2.log(TAG, "close ($audioPath) success")
            0
        } ?: run {
            Logger2.log(TAG, "close failed players don't container")
            -1
        }
    }

    override fun setPlayerNotify(audioPath: String, callback: ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback): Int {
        return players[audioPath]?.let {
            it.setPlayerNotify(callback)
            Logger2.log(TAG, "setPlayerNotify ($audioPath, $callback) success")
            0
        } ?: run {
            Logger2.log(TAG, "setPlayerNotify failed players don't container")
            -1
        }
    }

    override fun getCurrentPlayTimeMS(audioPath: String): Long? {
        // Null when the path has no stored player; the same holds for the total time below.
        return players[audioPath]?.getCurrentPlayTimeMS()
    }

    override fun getTotalPlayTimeMS(audioPath: String): Long? {
        return players[audioPath]?.getTotalPlayTimeMS()
    }

    override fun destroyAudioFilePlayer() {
        Logger2.log(TAG, "destroyAudioFilePlayer ")
        // Every stored player goes back to the factory before the map is cleared, so the next play
        // for any path creates and opens a new one.
        players.forEach {
            factory?.destroyAudioFilePlayer(players[it.key]!!)
        }
        players.clear()
    }

    override fun destroyAudioFilePlayer(audioPath: String): Int {
        return players[audioPath]?.let {
            Logger2.log(TAG, "destroyAudioFilePlayer ($audioPath) ; player = $it")
            factory?.destroyAudioFilePlayer(it)
            // Removing the entry makes the next play for this path create and open a fresh player.
            players.remove(audioPath)
            0
        } ?: run {
            Logger2.log(TAG, "destroyAudioFilePlayer failed players don't container")
            -1
        }
    }

    override fun setPlayVolume(audioPath: String, volume: Int) {
        Logger2.log(TAG, "setPlayVolume $audioPath, $volume ")
        // An unknown path is ignored without any return code.
        players[audioPath]?.setPlayVolume(volume)
    }

    @Deprecated(message = "\u8be5\u65b9\u6cd5\u7edf\u4e00\u901a\u8fc7 play(..., callback ) \u65b9\u6cd5\u8bbe\u7f6e")
    override fun addAudioPlayerCallback(audioPath: String, callback: IAudioFilePlayer.AudioPlayerCallback) {
        // Replaces any notify set earlier through play or setPlayerNotify, and does nothing for a
        // path with no stored player.
        players[audioPath]?.let {
            it.setPlayerNotify(object : ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback {
                override fun onAudioFilePlayEnd() {
                    callback.onAudioFilePlayEnd()
                    // stop the finished player on the main thread
                    handler.post {
                        Logger2.log(TAG, "AudioFilePlayerImpl  onAudioFilePlay Stop ${Thread.currentThread()}")
                        // Looked up again when the block runs, so a player destroyed in between is
                        // skipped.
                        players[audioPath]?.stop()
                    }
                }

                override fun onAudioFileVolume(volume: Long, currentMs: Long, totalMs: Long) {
                    callback.onAudioFileVolume(volume, currentMs, totalMs)
                }

                // Events other than play end and volume are not forwarded to the
                // AudioPlayerCallback.
                override fun onAudioFilePause() {}

                override fun onAudioFilePlayError(errorCode: Int) {}

                override fun onAudioFilePlaying() {}

                override fun onAudioFileResume() {}

                override fun onAudioFileSeekComplete(millisecond: Int) {}

                override fun onAudioFileStop() {}
            })
        }
    }

    companion object {
        private const val TAG = "AudioFilePlayerImpl"
    }
}
