package com.im.hide.helper

import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import com.dorvarex.callme.framework.util.AppConfig2
import java.io.File

/**
 * Records a voice message from the microphone into a file of its own, telling handler the time
 * recorded (in ms, as the message's obj) every 100 ms.
 */
class VoiceRecorder(private val handler: Handler) {

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (recorder == null) return
            handler.sendMessage(handler.obtainMessage(0, SystemClock.elapsedRealtime() - startedAt))
            handler.postDelayed(this, 100)
        }
    }

    fun start() {
        cancel()
        val output = File(AppConfig2.getAppContext().cacheDir, "voice/${System.currentTimeMillis()}.m4a")
        output.parentFile?.mkdirs()
        output.createNewFile()
        file = output
        recorder = MediaRecorder().apply {
            try {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(output.absolutePath)
                prepare()
                start()
            } catch (e: Exception) {
                this.release()
                throw e
            }
        }
        startedAt = SystemClock.elapsedRealtime()
        handler.post(tick)
    }

    /**
     * Ends the recording: its length in whole seconds, -1 when it is shorter than a second (the
     * file is then dropped).
     */
    fun stop(): Int {
        val current = recorder ?: return 0
        val length = SystemClock.elapsedRealtime() - startedAt
        release(current)
        if (length < 1000) {
            file?.delete()
            file = null
            return -1
        }
        return (length / 1000).toInt()
    }

    fun cancel() {
        recorder?.let { release(it) }
        file?.delete()
        file = null
    }

    fun filePath(): String? = file?.absolutePath

    private fun release(current: MediaRecorder) {
        handler.removeCallbacks(tick)
        recorder = null
        try {
            current.stop()
        } catch (e: RuntimeException) {
            // nothing was recorded
        }
        current.release()
    }
}
