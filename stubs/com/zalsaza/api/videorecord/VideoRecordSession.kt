// Stand-in for the zalsaza media SDK's video recording session (com.zalsaza.api.videorecord), a camera
// and renderer that can't be had: it keeps the settings and listeners it is given and the preview's
// state (started, paused, released), and tells the camera callback and the preview listener as a
// camera that opens at once would; no frame is captured or drawn.
package com.zalsaza.api.videorecord

import android.content.Context
import android.view.SurfaceView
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

    private var cameraEventCallback: ICameraEventCallback? = null
    private var faceDetectionListener: IFaceDetectionListener? = null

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
