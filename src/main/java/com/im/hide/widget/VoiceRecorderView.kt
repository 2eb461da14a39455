/*
 * A hold-to-talk voice recording panel. The host forwards touch events to onTouch. Pressing starts
 * a VoiceRecorder and shows the panel, and dragging above the view's top edge switches to a
 * release-to-cancel hint. Releasing either discards the recording or stops it and passes the file
 * path and length to callback. A VoiceRecordHandler feeds elapsed milliseconds to updateDuration,
 * which shows a mm:ss timer, then a countdown from 50 seconds, and forces a stop at 60 seconds. A
 * screen-dim wake lock is held while recording.
 */
package com.im.hide.widget

import android.content.Context
import android.graphics.Color
import android.os.PowerManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.ResourceIds
import com.im.hide.ResourceIds.StringRes2
import com.im.hide.helper.AudioPlaybackHelper
import com.im.hide.helper.VoiceRecorder
import com.im.hide.ui.voicerecorder.VoiceRecordHandler
import com.opensource.svgaplayer.SVGAImageView
import java.text.SimpleDateFormat
import java.util.TimeZone
import tv.athena.util.toast.ToastUtil

/**
 * 语音录音控件
 *
 * @property callback 录音结束回调
 */
class VoiceRecorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs){

    // defStyle is not forwarded to the parent
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs)

    /**
     * Becomes true only after the recorder starts without throwing, and is cleared by both stop
     * and cancel. ACTION_UP and ACTION_MOVE check it so they do nothing when no recording is
     * running.
     */
    private var recording = false
    /**
     * The last touch y relative to this view. A negative value means the finger is above the
     * view's top edge, which stopRecording reads as a cancel.
     */
    private var touchY = 0f

    var callback: ((path: String, duration: Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(ResourceIds.layout.cim_widget_voice_recorder, this)
    }

    /**
     * Lazy, so it is built when voiceRecorder below is initialized. Its callback routes each
     * elapsed-time tick into updateDuration.
     */
    private val handler by lazy {
        VoiceRecordHandler()
            .apply { callback = { durationMs -> updateDuration(durationMs) } }
    }

    private var voiceRecorder: VoiceRecorder? = VoiceRecorder(handler)

    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * The UTC zone makes a millisecond count format as elapsed time instead of a time shifted by
     * the device zone. For example, 65000 formats as 01:05.
     */
    private val simpleDateFormat by lazy {
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    init {
        // The safe cast leaves wakeLock null if the service is not a PowerManager, and every later
        // use of it is null-safe.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        wakeLock = powerManager?.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK,
            "datinglive:myWakeLock"
        )
    }

    /**
     * Returns true so the gesture keeps being delivered. Any action other than down, up or move,
     * such as ACTION_CANCEL, cancels the recording and returns false.
     */
    fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                try {
                    // Stops any voice playback before recording begins.
                    AudioPlaybackHelper.stop()
                    startRecording()
                    v.isPressed = true
                } catch (throwable: Throwable) {
                    // This sees only Throwables that escape startRecording, which handles its own
                    // Exceptions.
                    throwable.printStackTrace()
                    v.isPressed = false
                }
            }

            MotionEvent.ACTION_UP -> {
                v.isPressed = false
                // stopRecording reads this release position to decide whether the gesture was a
                // cancel.
                touchY = event.y

                if (recording) {
                    stopRecording(false)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                touchY = event.y
                if (recording) {
                    // event.y is relative to this view, so a negative value means the finger has
                    // been dragged above it.
                    if (event.y < 0) {
                        showCancelHint()
                    } else {
                        showScrollUpHint()
                    }
                }
            }

            else -> {
                cancelRecording()
                return false
            }
        }

        return true
    }

    private fun startRecording() {
        try {
            // Acquired with no timeout, and every stop, cancel and failure path releases it if it
            // is held.
            wakeLock?.acquire()

            this.visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.id.im_message_list_voice_record_time).text = "00:00"
            findViewById<TextView>(ResourceIds.id.recording_hint).apply {
                text = context.getString(
                    StringRes2.im_message_list_scroll_up_to_cancel_voice_record
                )
                setBackgroundColor(Color.TRANSPARENT)
            }

            showScrollUpHint()
            // recording is set only after start returns, so a throwing start leaves it false.
            voiceRecorder?.start()
            recording = true
        } catch (e: Exception) {
            e.printStackTrace()

            // Undoes the partial setup by releasing the lock, discarding recorder state and hiding
            // the panel.
            if (wakeLock?.isHeld == true) wakeLock?.release()
            voiceRecorder?.cancel()
            this.visibility = View.INVISIBLE

            Toast.makeText(context, "录音失败，请重试！", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun stopRecording(cancelByTimeOut: Boolean) {
        // Cleared first, so later MOVE and UP events do nothing even if stopping throws.
        recording = false
        if (wakeLock?.isHeld == true) wakeLock?.release()
        // A release above the view discards the recording. A timeout stop keeps it wherever the
        // finger is.
        if (touchY < 0 && !cancelByTimeOut) {
            cancelRecording()
        } else {
            try {
                // A null recorder maps to 0. The result is read as: -1 means too short, a positive
                // value is a length handed to callback, and anything else means failure.
                val voiceTimeLength = voiceRecorder?.stop() ?: 0
                when {
                    voiceTimeLength == -1 -> {
                        ToastUtil.show(StringRes2.record_too_short, Toast.LENGTH_LONG)
                    }

                    voiceTimeLength > 0 -> {
                        if (callback != null) {
                            val voiceFilePath = voiceRecorder?.filePath()
                            if (voiceFilePath != null) {
                                Log.d(
                                    "VoiceRecorderView",
                                    "stopRecording: voiceFilePath = $voiceFilePath, voiceTimeLength = $voiceTimeLength"
                                )
                                callback?.invoke(voiceFilePath, voiceTimeLength)
                            }
                        }
                    }

                    else -> ToastUtil.show(StringRes2.record_failed)
                }
            } catch (e: Exception) {
                // Any exception while stopping is reported to the user with the missing-permission
                // message.
                e.printStackTrace()
                Logger2.error(
                    tag = "VoiceRecorderView",
                    msg = "${e.message} type = ${e.javaClass.simpleName}"
                )
                ToastUtil.show(StringRes2.im_message_list_no_voice_record_permission)
            }
        }
        // Hides the panel on every path, including the cancel branch.
        this.visibility = View.GONE
    }

    /**
     * Discards the recording without calling callback. Reached from a non-down, non-up, non-move
     * touch action and from a release above the view.
     */
    private fun cancelRecording() {
        recording = false
        if (wakeLock?.isHeld == true) wakeLock?.release()
        voiceRecorder?.cancel()
        this.visibility = View.GONE
    }

    private fun updateDuration(durationMs: Long) {
        Logger2.error(
            tag = "VoiceRecorderView",
            msg = "onRecordDurationChange $durationMs"
        )

        // Under 50 seconds the timer shows mm:ss, so 12500 ms shows 00:12.
        if (durationMs < 50 * 1000) {
            findViewById<TextView>(ResourceIds.id.im_message_list_voice_record_time).visibility =
                View.VISIBLE
            findViewById<TextView>(ResourceIds.id.im_message_list_voice_record_time).text =
                simpleDateFormat.format(durationMs)
            findViewById<TextView>(ResourceIds.id.count_down_tv).visibility = View.GONE
        } else {
            if (durationMs < 60 * 1000L) {
                // Shows the remaining whole seconds plus one. At 50000 ms it shows 11, at 55500 ms
                // (4500 / 1000) + 1 = 5, and at 59999 ms it shows 1.
                showCountDown(((60 * 1000L - durationMs) / 1000).toInt() + 1)
            } else {
                // Runs from the handler tick while the finger may still be down. Passing true
                // keeps the recording, and the later ACTION_UP finds recording false and does
                // nothing.
                stopRecording(true)
            }
        }
    }

    /**
     * 显示取消录制文案
     */
    private fun showCancelHint() {
        // Shown while recording and the finger is above the view, meaning a release now cancels.
        findViewById<TextView>(ResourceIds.id.recording_hint).text =
            context.getString(StringRes2.im_message_list_touch_up_cancel_voice_record)
        findViewById<ImageView>(ResourceIds.id.mic_rollback_image).visibility = View.VISIBLE
        findViewById<SVGAImageView>(ResourceIds.id.mic_image).visibility = View.GONE
    }

    /**
     * 显示上滑取消文案
     */
    private fun showScrollUpHint() {
        // Restores the normal hint and the animated mic, and is also called at the start of each
        // recording.
        findViewById<TextView>(ResourceIds.id.recording_hint).text =
            context.getString(StringRes2.im_message_list_scroll_up_to_cancel_voice_record)
        findViewById<ImageView>(ResourceIds.id.mic_rollback_image).visibility = View.GONE
        findViewById<SVGAImageView>(ResourceIds.id.mic_image).visibility = View.VISIBLE
    }

    /**
     * 显示60秒倒计时
     */
    private fun showCountDown(second: Int) {
        // The countdown replaces the mic images and the mm:ss timer. updateDuration hides
        // count_down_tv again only for ticks under 50 seconds.
        findViewById<SVGAImageView>(ResourceIds.id.mic_image).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.id.mic_rollback_image).visibility = View.GONE
        findViewById<TextView>(ResourceIds.id.im_message_list_voice_record_time).visibility = View.GONE
        findViewById<TextView>(ResourceIds.id.recording_hint).visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.id.count_down_tv).visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.id.count_down_tv).text = second.toString()
    }

    companion object
}
