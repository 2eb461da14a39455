/*
 * Implements IPersonalService in two parts. Photo uploads go through PhotoUploader, and
 * UploadCallbackWrapper turns the uploader's callback into the caller's UploadPhotoCallback.
 * Legal-page URLs are read from the UrlProvider object, and addUrlProvider registers it with
 * ServerEnv as an environment listener. Until a callback from ServerEnv changes them, the URL
 * getters return UrlProvider's initial values.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.setting.ServerEnv
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.UploadPhotoCallback
import com.dorvarex.callme.personal.utils.PhotoUploader
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalService::class)
class PersonalServiceImpl : IPersonalService {
    companion object {
        private const val TAG: String = "PersonalService"
    }

    override fun uploadPhoto(srcPath: String, callback: UploadPhotoCallback, replaceHost: Boolean) {
        PhotoUploader.uploadPhoto(srcPath, UploadCallbackWrapper(callback), replaceHost)
    }

    override fun addUrlProvider() {
        ServerEnv.addUrlProvider(UrlProvider)
    }

    override fun getUserAgreementUrl(): String {
        return UrlProvider.getAgreementUrl()
    }

    override fun getPrivacyPolicyUrl(): String {
        return UrlProvider.getPolicyUrl()
    }

    override fun getUserTermsUrl(): String {
        return UrlProvider.getTermsUrl()
    }


    /**
     * Adapts an IMessageCallback3<String> result to UploadPhotoCallback, and keeps only the data
     * string and the exception text.
     */
    private class UploadCallbackWrapper(private val callback: UploadPhotoCallback) : IMessageCallback3<String> {
        override fun onMessageSuccess(data: String?, phase: Int, msg: String) {
            handleSuccess(data, phase, msg)
        }

        fun handleSuccess(data: String?, phase: Int, msg: String) {
            Logger2.info(TAG, "uploadPhoto success: $data")
            // When data is null, the success is logged but the caller receives neither
            // uploadSuccess nor uploadFail.
            data?.let {
                callback.uploadSuccess(it)
            }
        }

        override fun onMessageFail(errorCode: Int, e: Exception?) {
            // A null exception is reported as an empty message, and errorCode is not passed to the
            // caller.
            callback.uploadFail(e?.toString() ?: "")
            Logger2.info(TAG, "uploadPhoto failed: $e")
        }
    }
}
