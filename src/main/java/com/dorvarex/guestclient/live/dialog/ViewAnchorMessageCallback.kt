/*
 * Adapts the service framework's protobuf-typed callback to an IMessageCallback3. It supplies an
 * empty CommonPbResponse through get(), turns the response's data string into a generic object
 * with Gson, and forwards that object with the response code and msg. On failure it forwards the
 * numeric failure code and the exception.
 */
package com.dorvarex.guestclient.live.dialog

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano

import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 服务框架调用接口后的回调接口
 */
class ViewAnchorMessageCallback(private val callback : IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse>{

    override fun get(): CommonPbConfig.CommonPbResponse {
        // Returns a new, empty instance on every call.
        return createRequestMessage()
    }

    fun createRequestMessage(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // Only the numeric code of the ServiceFailResult is passed on.
        callback?.onMessageFail(
            errorCode.code,
            e
        )
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val resultJson = response.message.data
        // With target type Any, Gson yields maps, lists, strings and doubles; for example, {"n":1}
        // becomes a map with n = 1.0.
        val type = object : TypeToken<Any>() {}.type
        Logger2.debug(
            "ServiceWorker",
            "gsonConvert type R is ${Any::class.java.simpleName}"
        )
        // Malformed JSON gives a null resultData that still reaches onMessageSuccess, so the
        // wrapped callback must accept a null response on success.
        val resultData = try {
            Gson().fromJson<Any>(resultJson, type)
        } catch (ex: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
            ex.printStackTrace()
            null
        }

        Logger2.info(
            "ServiceWorker", "IMessageCallback2 resultJson to gson success,   " +
                "resultData = $resultData origin =${response.message.data }"
        )
        callback?.onMessageSuccess(
            resultData,
            response.message.code,
            response.message.msg
        )
    }
}
