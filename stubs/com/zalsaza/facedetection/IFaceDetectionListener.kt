// Stand-in for the zalsaza media SDK's face detection listener (com.zalsaza.facedetection), which can't
// be had: told whether a face is in the preview.
package com.zalsaza.facedetection

interface IFaceDetectionListener {
    fun onFaceStatus(status: Int)
}
