/*
 * Wraps a SoundPool that loadSound creates on first use; playSound returns -1 until that happens.
 * A load-complete listener can be set at any time, because the pool forwards to whatever listener
 * is stored when a load finishes. After release the listener is kept, and the next loadSound
 * builds a fresh pool.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * 对SoundPool简单封装
 */
class SoundPoolHelper {
    /**
     * Created lazily by loadSound and set to null by release.
     */
    private var soundPool: SoundPool? = null
    /**
     * Kept apart from the pool so the listener can be set before the pool exists and survives
     * release.
     */
    private var listener: SoundPool.OnLoadCompleteListener? = null

    fun loadSound(afd: AssetFileDescriptor, priority: Int): Int {
        ensureSoundPool()
        return soundPool!!.load(afd, priority)
    }

    fun playSound(id: Int, priority: Int = 0): Int {
        soundPool ?: return -1
        val volumeRatio = getVolumeRatio()
        // Both channels use the music-stream volume ratio; loop 0 plays once and rate 1.0 keeps
        // normal speed.
        return soundPool!!.play(id, volumeRatio, volumeRatio, priority, 0, 1.0f)
    }

    fun setOnLoadCompleteListener(listener: SoundPool.OnLoadCompleteListener) {
        this.listener = listener
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }

    private fun ensureSoundPool() {
        if (soundPool == null) {
            // Allows at most 5 sounds at once, as media usage on the music stream.
            soundPool = SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build())
                .build()
            soundPool?.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
                override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                    listener?.onLoadComplete(soundPool, sampleId, status)
                }
            })
        }
    }

    /**
     * 获取当前音乐音量占最大音量的比例
     */
    private fun getVolumeRatio(): Float {
        // For example, volume 7 of a maximum 15 gives about 0.47; a muted stream gives 0, so the
        // sound plays silently.
        val audioMgr = BasicConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return audioMgr!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    companion object {
        private val TAG = SoundPoolHelper::class.java.simpleName
    }
}
