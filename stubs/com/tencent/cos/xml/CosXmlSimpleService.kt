// Stand-in for the Tencent Cloud COS SDK's upload service (com.qcloud.cos:cos-android): the COS
// server can't be had, so an object is put into a bucket folder of the app's files and its access
// URL is formed as the server would form it.
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import java.io.File

/** Where the buckets are: their region. */
class CosXmlServiceConfig(val region: String) {
    class Builder {
        private var region = ""

        fun setRegion(region: String) = apply { this.region = region }

        fun builder() = CosXmlServiceConfig(region)
    }
}

class CosXmlSimpleService(private val context: Context, private val config: CosXmlServiceConfig) {

    /** Puts the request's file under its key in its bucket; a file that can't be read fails on the client side. */
    fun putObject(request: PutObjectRequest): PutObjectResult {
        val source = File(request.srcPath)
        if (!source.isFile) throw CosXmlClientException("source file not found: ${request.srcPath}")
        val target = File(context.filesDir, "cos/${request.bucket}/${request.cosPath}")
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        return PutObjectResult(200, "OK", "https://${request.bucket}.cos.${config.region}.myqcloud.com/${request.cosPath}")
    }
}
