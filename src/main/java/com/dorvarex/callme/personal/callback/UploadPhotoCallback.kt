package com.dorvarex.callme.personal.callback

/**
 * Result of one upload of a batch, with the photo's index in the batch.
 */
interface UploadPhotoCallback {
    fun uploadSuccess(url: String, index: Int)
    fun uploadFail(index: Int, errorCode: Int, ex: Exception?)
}
