// Stand-in for the zalsaza media SDK's preview recorder (com.zalsaza.api.videorecord), a camera and
// renderer that can't be had: a VideoRecordSession that keeps its record error listener.
package com.zalsaza.api.videorecord

import android.content.Context
import android.view.SurfaceView
import com.zalsaza.api.config.ResolutionType

class NewVideoRecord(context: Context?, surfaceView: SurfaceView?, resolution: ResolutionType) :
    VideoRecordSession(context, surfaceView, resolution) {

    var recordErrorListener: MediaRecordErrorListener? = null
        private set

    fun setRecordErrorListener(listener: MediaRecordErrorListener?) {
        recordErrorListener = listener
    }
}
