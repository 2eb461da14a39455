// Stand-in for the Tencent Cloud COS SDK's exceptions: a request that failed on the device, and one
// the server refused.
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String) : Exception(message)

class CosXmlServiceException(val httpMessage: String, message: String) : Exception(message)
