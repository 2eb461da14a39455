// Stand-in for the zalsaza media toolbox's camera callback (com.zalsaza.toolbox.camera.core), which
// can't be had: told when a session's camera opens, fails, is released or reports its preview format.
package com.zalsaza.toolbox.camera.core

import com.zalsaza.api.videorecord.CameraDataUtils

interface ICameraEventCallback {
    fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing)
    fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing)
    fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing, frame: CameraFrame?)
    fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing, message: String?)
}
