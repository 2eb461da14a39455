/*
 * Turns a protobuf service reply into a typed H5PayConfigBean callback. The messaging layer calls
 * get() to obtain an empty CommonPbResponse to fill, then reports through onMessageSuccess or
 * onMessageFail. On success the response's data field is parsed as JSON with Gson, and the bean is
 * forwarded with the response's code and msg. On failure the ServiceFailResult is wrapped in a
 * DlThrowable that carries the service and method names. With a null callback, both outcomes only
 * log.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class ConfigMessageCallback(
    private val callback: IMessageCallback3<H5PayConfigBean>?,
    val serviceName: String,
    val methodName: String
) : IMessageCallback2<MessageNano> {

    /**
     * Supplies the empty message instance that the framework fills with the reply.
     */
    override fun get(): MessageNano {
        return newMessage()
    }

    fun newMessage(): CommonPbResponse {
        return CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        if (callback != null) {
            callback.onMessageFail(
                errorCode.resultCode, DlThrowable(
                    errorCode.resultCode, errorCode.description,
                    serviceName, methodName, e
                )
            )
        }
    }

    /**
     * Malformed JSON is only logged: resultData stays null and is still forwarded, so the receiver
     * must treat a null bean as a failure case of its own.
     */
    override fun onMessageSuccess(response: ResponseMessage<MessageNano>) {
        val resultJson = (response.message as CommonPbResponse).data
        val type = H5PayConfigTypeToken().type
        Logger2.debug(
            "ServiceWorker",
            "gsonConvert type R is " + H5PayConfigBean::class.java.simpleName
        )
        var resultData: H5PayConfigBean? = null
        try {
            resultData = Gson().fromJson(resultJson, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
            e.printStackTrace()
        }
        Logger2.info(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + (response.message as CommonPbResponse).data
        )
        if (callback != null) {
            callback.onMessageSuccess(
                resultData,
                (response.message as CommonPbResponse).code,
                (response.message as CommonPbResponse).msg
            )
        }
    }
}
