/*
 * A process-wide singleton that plays asset sound effects through SoundPoolHelper. The first play
 * of a path only starts loading it, and the load-complete callback then plays the sample. Later
 * plays of that path use the cached id and play at once. release clears the cache and the pool,
 * and the next play builds a new pool.
 */
package com.dorvarex.callme.commonresource.util

import android.annotation.SuppressLint
import android.media.SoundPool
import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * 播放 assets 中的音效，已加载的音效按路径缓存 soundId
 */
class SoundPlayer {
    private var soundPoolHelper: SoundPoolHelper? = null
    private val cacheSoundIds = hashMapOf<String, Int>()
    private var loadedCount = 0

    fun playSoundAsset(soundPath: String) {
        Logger.debug(TAG, "playSoundAssetPath soundPath = $soundPath ,cacheSoundId = ${cacheSoundIds[soundPath]}")
        if (!TextUtils.isEmpty(soundPath)) {
            ensureSoundPool()
            soundPoolHelper?.apply {
                val cacheSoundId = cacheSoundIds[soundPath]
                // A missing or non-positive id counts as not yet loaded, so the asset is loaded
                // again.
                if (cacheSoundId != null && cacheSoundId > 0) {
                    playSound(cacheSoundId)
                } else {
                    // AssetFileDescriptor only works for assets stored uncompressed in the APK; a
                    // compressed asset makes openFd throw.
                    val afd = BasicConfig.getAppContext().assets.openFd(soundPath)
                    // This counter is used as the load priority here and again as the play
                    // priority in the load-complete callback.
                    loadedCount += 1
                    cacheSoundIds[soundPath] = this.loadSound(afd, loadedCount)
                }
            }
        }
    }

    fun release() {
        loadedCount = 0
        cacheSoundIds.clear()
        soundPoolHelper?.release()
        soundPoolHelper = null
    }

    private fun ensureSoundPool() {
        if (soundPoolHelper == null) {
            val newInstance = SoundPoolHelper()
            newInstance.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
                override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                    // In SoundPool a status of 0 means the sample loaded successfully; on any
                    // other status nothing is played.
                    if (status == 0) {
                        soundPoolHelper?.playSound(sampleId, loadedCount)
                    }
                }
            })
            soundPoolHelper = newInstance
        }
    }

    companion object {
        fun getInstance(): SoundPlayer {
            // Double-checked locking: the volatile field is read without the lock, and the
            // instance is only created while holding the class monitor.
            return instance ?: synchronized(SoundPlayer::class.java) {
                instance ?: SoundPlayer().also {
                    Companion.instance = it
                }
            }
        }

        private val TAG = SoundPlayer::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SoundPlayer? = null
    }
}
