package com.im.hide.ui.dialog

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class SendCardCallback(private val callback: IMessageCallback3<JsonObject>?) : IMessageCallback2<CommonPbResponse> {
    override fun get(): CommonPbResponse {
        return newMessage()
    }

    fun newMessage(): CommonPbResponse {
        return CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.resultCode, e)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
        val resData = response.message.data
        val type = object : TypeToken<JsonObject>() {}.type
        Logger2.verbose("ServiceWorker", "gsonConvert type R is ${JsonObject::class.java.simpleName}")
        val resultData: JsonObject? = try {
            Gson().fromJson<JsonObject>(resData, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resData")
            e.printStackTrace()
            null
        }
        Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
        callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
    }
}
