/*
 * Adapts a raw service reply into a typed FansUserEntity for an IMessageCallback3. On success it
 * reads the JSON string in the reply's data field and parses it with Gson. It then forwards the
 * object together with the reply's code and msg. On failure it wraps the result code, the service
 * and method names and the cause in a DlThrowable. A null inner callback makes both paths do
 * nothing.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.model.FansUserEntity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class TopFansCallback(
    private val callback: IMessageCallback3<FansUserEntity>?,
    private val serviceName: String,
    private val methodName: String
) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

    /**
     * Returns a new, empty CommonPbResponse on every call.
     */
    override fun get(): CommonPbConfig.CommonPbResponse {
        return newResponseMessage()
    }

    fun newResponseMessage(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
        // The result code is passed twice: once as the plain code and again inside the
        // DlThrowable.
        callback?.onMessageFail(
            errorCode.resultCode,
            DlThrowable(
                errorCode.resultCode, newResponseMessage().msg, serviceName, methodName, e
            )
        )
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val resultString = response.message.data
        //  获取属性的实际类型
        val resultDataType = object : TypeToken<FansUserEntity>() {}.type
        Logger2.info(TAG, "gsonConvert type R is " + FansUserEntity::class.java.simpleName)

        // Malformed JSON yields null instead of an exception, and the inner callback still
        // receives onMessageSuccess with that null.
        val resultData = try {
            Gson().fromJson<FansUserEntity>(resultString, resultDataType)
        } catch (e: JsonSyntaxException) {
            Logger2.error(TAG, " gsonConvert  error, source json --> $resultString")
            e.printStackTrace()
            null
        }

        Logger2.debug(
            TAG,
            "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + response.message.data
        )

        callback?.onMessageSuccess(
            resultData,
            response.message.code,
            response.message.msg
        )
    }

    companion object {
        private const val TAG = "ServiceWorker"
    }

}
