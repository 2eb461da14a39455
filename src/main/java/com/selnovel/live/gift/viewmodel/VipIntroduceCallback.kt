/*
 * Turns a CommonPbResponse reply to the VIP introduce request into a VipIntroduceData result for
 * an optional IMessageCallback3 listener. The messaging layer takes a fresh empty message from
 * get, then calls onMessageFail or onMessageSuccess. On success the JSON text in the response's
 * data field is parsed with Gson and passed on together with the response's code and msg. A null
 * listener means results are parsed and logged but go nowhere.
 */
package com.selnovel.live.gift.viewmodel

import com.selnovel.live.gift.bean.VipIntroduceData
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

class VipIntroduceCallback(private val callback: IMessageCallback3<VipIntroduceData>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    override fun get(): CommonPbConfig.CommonPbResponse {
        return createRequestMessage()
    }

    fun createRequestMessage(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    /**
     * Only the numeric code of the failure result and the exception are forwarded to the listener.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

        val resultJson: String = (response.message as CommonPbConfig.CommonPbResponse).data
        val type =
            object : TypeToken<VipIntroduceData>() {}.getType()
        Logger2.info(
            "ServiceWorker",
            "gsonConvert type R is ${VipIntroduceData::class.java.simpleName}"
        )
        // Malformed JSON is logged and becomes null, and Gson also returns null for empty text, so
        // the listener can get null data on a success call.
        val resultData = try {
            Gson().fromJson<VipIntroduceData>(resultJson, type)
        } catch (e1: JsonSyntaxException) {
            Logger2.error(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
            e1.printStackTrace()
            null
        }

        Logger2.debug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${
                (response.message as CommonPbConfig.CommonPbResponse).data
            }"
        )

        callback?.onMessageSuccess(
            resultData,
            (response.message as CommonPbConfig.CommonPbResponse).code,
            (response.message as CommonPbConfig.CommonPbResponse).msg
        )
    }

}
