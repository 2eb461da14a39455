// Stand-in for the zalsaza media SDK's record error listener (com.zalsaza.api.videorecord), which can't
// be had: told of a recorder's errors.
package com.zalsaza.api.videorecord

interface MediaRecordErrorListener {
    fun onVideoRecordError(errorCode: Int, message: String?)
}
