// Stand-in for the Tencent Cloud COS SDK's put-object request and result.
package com.tencent.cos.xml.model.`object`

/** Put the local file srcPath into bucket under the key cosPath. */
class PutObjectRequest(val bucket: String, val cosPath: String, val srcPath: String) {
    /** Headers sent with the request, such as the upload token's Authorization. */
    val requestHeaders = HashMap<String, String>()

    fun setRequestHeaders(key: String, value: String, isEncoded: Boolean) {
        requestHeaders[key] = value
    }
}

/** The server's answer: its HTTP code and message, and the URL the object is reached at. */
class PutObjectResult(val httpCode: Int, val httpMessage: String, val accessUrl: String)
