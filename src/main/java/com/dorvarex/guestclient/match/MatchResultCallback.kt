/*
 * Adapts a raw protobuf service callback into a typed one. The response's data string is parsed by
 * Gson into a MatchResultBean and forwarded with the server code and message. A failure passes on
 * only the numeric error code. get() supplies the empty response object the messaging layer fills.
 */
package com.dorvarex.guestclient.match

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.MatchResultBean
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class MatchResultCallback(private val callback: IMessageCallback3<MatchResultBean>?) :
    IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    override fun get(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val json = response.message.data
        val type = object : TypeToken<MatchResultBean>() {}.type
        Logger2.info(
            "ServiceWorker",
            "gsonConvert type R is ${MatchResultBean::class.java.simpleName}"
        )
        // Malformed JSON yields null instead of throwing, so the wrapped callback still gets
        // onMessageSuccess, now with a null bean and the server code, and must null-check it.
        val data: MatchResultBean? = try {
            Gson().fromJson<MatchResultBean>(json, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        Logger2.debug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $data origin =${response.message.data}"
        )
        // With a null wrapped callback, both success and failure end after logging.
        callback?.onMessageSuccess(data, response.message.code, response.message.msg)
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        callback?.onMessageFail(errorCode.code, ex)
    }
}
