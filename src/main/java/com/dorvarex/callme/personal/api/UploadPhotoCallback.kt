package com.dorvarex.callme.personal.api

/**
 * The end of a photo upload: the photo's url, or why it failed.
 */
interface UploadPhotoCallback {
    fun uploadSuccess(url: String)
    fun uploadFail(msg: String)
}
