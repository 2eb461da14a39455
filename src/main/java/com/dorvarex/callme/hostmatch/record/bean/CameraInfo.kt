package com.dorvarex.callme.hostmatch.record.bean

import java.io.Serializable

/**
 * One take of an effect recording: where it is written (a .mp4 or .gif path makes it a video, else
 * a photo), its effect, length in ms, speed, output size, camera and whether a shadow of the last
 * take is shown.
 */
class CameraInfo : Serializable {
    var outputPath: String? = null
    var effectPath: String? = null
    var recordDuration: Float = 0f
    var speed: Float = 1f
    var outputWidth: Int = 0
    var outputHeight: Int = 0
    var frontCamera: Boolean = true
    var switchCamera: Boolean = false
    var enableShadow: Boolean = false

    fun isTakeVideo(): Boolean = outputPath?.lowercase()?.let { it.contains(".mp4") || it.contains(".gif") } ?: true
}
