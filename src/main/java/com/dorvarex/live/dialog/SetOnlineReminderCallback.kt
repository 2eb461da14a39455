/*
 * Wraps an IMessageCallback3 for the setOnlineReminder reply. Failures forward only the numeric
 * code from ServiceFailResult. Successes turn the message's data string into a JsonObject with
 * Gson and pass it on with the message's code and msg.
 */
package com.dorvarex.live.dialog

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

// Converts the JSON payload of the setOnlineReminder response and forwards it to the callback.
class SetOnlineReminderCallback(private val callback: IMessageCallback3<JsonObject>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

    /**
     * Each call returns a new, empty CommonPbResponse instance.
     */
    override fun get() = CommonPbConfig.CommonPbResponse()

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(t: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val data = t.message.data
        val type = SetOnlineReminderResultType().type
        Logger2.info("ServiceWorker", "gsonConvert type R is " + JsonObject::class.java.simpleName)
        // On malformed JSON the error and the raw data are logged and bean becomes null. The
        // callback still receives onMessageSuccess, so a null result does not mean the request
        // failed.
        var bean: JsonObject? = try {
            Gson().fromJson<JsonObject>(data, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> " + data)
            e.printStackTrace()
            null
        }
        Logger2.debug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $bean" + " origin =" + t.message.data
        )
        callback?.onMessageSuccess(bean, t.message.code, t.message.msg)
    }
}
