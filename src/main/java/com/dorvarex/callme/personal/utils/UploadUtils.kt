package com.dorvarex.callme.personal.utils

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.personal.api.bean.TokenBean
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import tv.athena.util.AppContext

/**
 * Puts a file into the object storage the upload token names.
 */
object UploadUtils {
    const val TAG = "UploadUtils"

    /** The put's result, or the storage's exception: UploadUrlMapper turns either into a URL or an error code. */
    fun putObject(tokenBean: TokenBean, srcPath: String): Any {
        Logger2.info(TAG, "putObject $srcPath to $tokenBean")
        val service = CosXmlSimpleService(AppContext.applicationContext!!, CosXmlServiceConfig(tokenBean.region))
        return try {
            service.putObject(PutObjectRequest(tokenBean.bucket, tokenBean.cosPath, srcPath))
        } catch (e: CosXmlClientException) {
            e
        } catch (e: CosXmlServiceException) {
            e
        }
    }
}
