/*
 * Declares audio-file playback controls where every call except the no-argument
 * destroyAudioFilePlayer names its track by audio path, so several files can be handled through
 * one player.
 */
package tv.athena.live.api.broadcast

import com.thunder.livesdk.ThunderAudioFilePlayer

interface IAudioFilePlayer {

    fun play(audioPath: String): Int
    /**
     * enablePublish is a nullable Boolean, so callers may pass null as well as true or false.
     */
    fun play(audioPath: String, callback: ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback?, enablePublish: Boolean?): Int
    fun setPlayVolume(audioPath: String, volume: Int)
    fun pause(audioPath: String): Int
    fun stop(audioPath: String): Int
    fun resume(audioPath: String): Int
    fun enablePublish(audioPath: String, enablePublish: Boolean): Int
    /**
     * Returns a nullable Long, so callers must handle null.
     */
    fun getCurrentPlayTimeMS(audioPath: String): Long?
    fun getTotalPlayTimeMS(audioPath: String): Long?
    fun setPlayerNotify(audioPath: String, callback: ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback): Int
    fun close(audioPath: String): Int
    fun destroyAudioFilePlayer()
    fun destroyAudioFilePlayer(audioPath: String): Int

    /**
     * Per the deprecation note, callbacks should be passed through play instead.
     */
    @Deprecated("该方法统一通过 play(..., callback ) 方法设置")
    fun addAudioPlayerCallback(audioPath: String, callback: AudioPlayerCallback)

    interface AudioPlayerCallback {
        fun onAudioFilePlayEnd()

        fun onAudioFileVolume(volume: Long, currentMs: Long, totalMs: Long)
    }
}
