package com.dorvarex.callme.personal.utils

import com.dorvarex.callme.framework.log.Logger2
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectResult
import io.reactivex.functions.Function

/**
 * A PutObjectResult whose httpCode is in 200..299 yields its accessUrl. Anything else throws
 * an Exception whose message is a code: -110111 for client errors, -110112 for service errors, and -110110 otherwise,
 * including a result outside that range.
 */
internal class UploadUrlMapper :Function<Any,String> {
    override fun apply(it: Any): String {
        when (it) {
            is PutObjectResult -> if (it.httpCode in 200..299) {
                return it.accessUrl
            }
        }
        if (it is CosXmlClientException) {
            Logger2.verbose(UploadUtils.TAG, "CosXmlClientException: ${it.message}")
            throw Exception((-110111).toString())

        } else if (it is CosXmlServiceException) {
            Logger2.verbose(UploadUtils.TAG, "CosXmlServiceException: ${it.httpMessage}, ${it.message}")
            throw Exception((-110112).toString())
        } else {
            Logger2.debug(UploadUtils.TAG, "upload photo failed")
            throw Exception((-110110).toString())
        }
    }

    companion object {
        /**
         * The mapper holds no state, so one instance is shared.
         */
        val instance = UploadUrlMapper()
    }
}
