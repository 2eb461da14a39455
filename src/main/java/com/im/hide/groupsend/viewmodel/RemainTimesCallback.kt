/*
 * Turns the service's protobuf reply into the typed IMessageCallback3 the view model listens on.
 * On success the reply's data field is parsed with Gson as JSON into a list of
 * RemainBatchSendTimesVO. That list is forwarded with the reply's code and msg. On failure only
 * the numeric code and the exception are passed on. When the wrapped callback is null, results are
 * dropped silently.
 */
package com.im.hide.groupsend.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.im.hide.model.RemainBatchSendTimesVO
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 处理反序列化结果
 */
class RemainTimesCallback(private val callback: IMessageCallback3<List<RemainBatchSendTimesVO>>?) :
    IMessageCallback2<CommonPbConfig.CommonPbResponse> {

    fun createMessage() = CommonPbConfig.CommonPbResponse()

    /**
     * Each call hands out a new, empty CommonPbResponse.
     */
    override fun get() = createMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val bytesResult = response.message.data
        // The anonymous TypeToken subclass keeps the full generic type
        // List<RemainBatchSendTimesVO>, which a plain class literal would erase.
        val type = object : TypeToken<List<RemainBatchSendTimesVO>>() {}.type
        Logger2.debug(
            "ServiceWorker", "gsonConvert type R is ${
                List::class.java.simpleName
            }"
        )
        // Malformed JSON is caught and becomes null instead of throwing, so the receiver sees a
        // null list.
        val resultData = try {
            Gson().fromJson<List<RemainBatchSendTimesVO>>(bytesResult, type)
        } catch (jsonE: JsonSyntaxException) {
            Logger2.error(
                "ServiceWorker", " gsonConvert  error, source json --> " +
                        bytesResult
            )
            jsonE.printStackTrace()
            null
        }
        Logger2.info(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = ${resultData} origin =${response.message.data}"
        )

        // The code and msg come from the reply itself, so they are forwarded even when parsing
        // produced null.
        callback?.onMessageSuccess(
            resultData,
            response.message.code,
            response.message.msg
        )
    }
}
