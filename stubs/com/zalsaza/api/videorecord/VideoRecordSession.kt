// Stand-in for the zalsaza media SDK's video recording session (com.zalsaza.api.videorecord), a camera
// and renderer that can't be had: it keeps the settings and listeners it is given and the preview's
// state (started, paused, released), and tells the camera callback and the preview listener as a
// camera that opens at once would; no frame is captured or drawn. A take tells its length as it
// runs and writes an empty file at its output path, a snapshot a blank image of the asked size; no
// face is ever detected.
package com.zalsaza.api.videorecord

import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceView
import com.zalsaza.api.common.RecordFilterSessionWrapper
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.ICameraEventCallback

open class VideoRecordSession(
    val context: Context?,
    val surfaceView: SurfaceView?,
    val resolution: ResolutionType
) {
    var cameraFacing = CameraDataUtils.CameraFacing.FacingFront
        private set
    var isPreviewing = false
        private set
    var isReleased = false
        private set
    var isEnabled = true
        private set
    var isAudioRecordEnabled = false
        private set
    var yyVersion: String? = null
        private set
    var aspectRatio = AspectRatioType.ASPECT_RATIO_OTHER
        private set

    var outputPath: String? = null
        private set
    var isRecording = false
        private set
    var zoom = 0
        private set
    val maxZoom = 10
    val recordFilterSessionWrapper = RecordFilterSessionWrapper()

    private var cameraEventCallback: ICameraEventCallback? = null
    private var faceDetectionListener: IFaceDetectionListener? = null
    private var recordListener: IVideoRecordListener? = null
    private var audioRecordListener: IAudioRecordListener? = null
    private var snapshotListener: IPreviewSnapshotListener? = null
    private var mediaRecordErrorListener: MediaRecordErrorListener? = null
    private var outputVideo = false
    private var outputWidth = resolution.width
    private var outputHeight = resolution.height
    private var recordSpeed = 1f
    private var recordType = 0

    fun prepare() {}

    fun setOutputSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
    }

    fun setOutputVideo(output: Boolean) {
        outputVideo = output
    }

    fun setOutputPath(path: String?) {
        outputPath = path
    }

    fun setRecordType(type: Int) {
        recordType = type
    }

    fun setRecordSpeed(speed: Float) {
        recordSpeed = speed
    }

    fun setRecordListener(listener: IVideoRecordListener?) {
        recordListener = listener
    }

    fun setAudioRecordListener(listener: IAudioRecordListener?) {
        audioRecordListener = listener
    }

    fun setPreviewSnapshotListener(listener: IPreviewSnapshotListener?) {
        snapshotListener = listener
    }

    fun setMediaRecordErrorListener(listener: MediaRecordErrorListener?) {
        mediaRecordErrorListener = listener
    }

    fun setCameraFacing(facing: CameraDataUtils.CameraFacing) {
        cameraFacing = facing
    }

    fun switchCamera() {
        closeCamera()
        cameraFacing = if (cameraFacing == CameraDataUtils.CameraFacing.FacingFront) {
            CameraDataUtils.CameraFacing.FacingBack
        } else {
            CameraDataUtils.CameraFacing.FacingFront
        }
        openCamera()
    }

    fun setZoom(zoom: Int) {
        this.zoom = zoom.coerceIn(0, maxZoom)
    }

    fun focusAndMetering(x: Float, y: Float, lock: Boolean) {}

    private val main = android.os.Handler(android.os.Looper.getMainLooper())
    private var recordStart = 0L
    private val progressTick = object : Runnable {
        override fun run() {
            if (!isRecording) return
            recordListener?.onProgress((android.os.SystemClock.uptimeMillis() - recordStart) / 1000f)
            main.postDelayed(this, 100)
        }
    }

    /** Starts a take into the output path; its length in seconds is told every 100 ms. */
    fun startRecord() {
        if (isReleased || isRecording) return
        isRecording = true
        recordStart = android.os.SystemClock.uptimeMillis()
        recordListener?.onStart(true)
        main.post(progressTick)
    }

    /** Ends the take: its file is written, empty. */
    fun stopRecord() {
        if (!isRecording) return
        isRecording = false
        main.removeCallbacks(progressTick)
        outputPath?.let { java.io.File(it).apply { parentFile?.mkdirs() }.writeBytes(ByteArray(0)) }
        recordListener?.onStop(true)
    }

    /** Writes a blank image of the given size to the path and tells the snapshot listener. */
    fun takePreviewSnapshot(path: String, width: Int, height: Int, type: Int, quality: Int, flip: Boolean) {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.RGB_565)
        java.io.File(path).apply { parentFile?.mkdirs() }.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }
        snapshotListener?.onScreenSnapshot(type, path)
    }

    fun setAspectRatio(type: AspectRatioType, offsetX: Int, offsetY: Int) {
        aspectRatio = type
    }

    fun setCameraEventCallback(callback: ICameraEventCallback?) {
        cameraEventCallback = callback
    }

    fun setFaceDetectionListener(listener: IFaceDetectionListener?) {
        faceDetectionListener = listener
    }

    fun setYyVersion(version: String?) {
        yyVersion = version
    }

    fun setEnableAudioRecord(enable: Boolean) {
        isAudioRecordEnabled = enable
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /** Opens the camera and starts the preview; a released session can't start again. */
    fun startPreview(listener: IVideoPreviewListener?) {
        if (isReleased) {
            throw VideoRecordException("startPreview after release")
        }
        openCamera()
        listener?.onStart()
    }

    fun stopPreview() {
        closeCamera()
    }

    fun onResume() {
        if (!isReleased) {
            openCamera()
        }
    }

    fun onPause() {
        closeCamera()
    }

    fun release() {
        stopRecord()
        closeCamera()
        isReleased = true
    }

    private fun openCamera() {
        if (!isPreviewing) {
            isPreviewing = true
            cameraEventCallback?.onCameraOpenSuccess(cameraFacing)
        }
    }

    private fun closeCamera() {
        if (isPreviewing) {
            isPreviewing = false
            cameraEventCallback?.onCameraRelease(cameraFacing)
        }
    }
}
