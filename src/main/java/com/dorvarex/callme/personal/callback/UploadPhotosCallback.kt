package com.dorvarex.callme.personal.callback

/**
 * Result of uploading a batch of photos: the urls of those uploaded, in order.
 */
interface UploadPhotosCallback {
    fun uploadSuccess(urls: List<String>)
    fun uploadFail(errorCode: Int, ex: Exception?)
}
