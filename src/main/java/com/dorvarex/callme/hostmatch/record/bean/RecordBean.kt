package com.dorvarex.callme.hostmatch.record.bean

import java.io.Serializable

/** An effect recording's request: its id, type ("camera" or "open_camera"), takes and earlier result. */
class RecordBean : Serializable {
    var id: String? = null
    var type: String? = null
    var multiCameraInfo: ArrayList<CameraInfo>? = null
    var selectData: Serializable? = null
}
