/*
 * Implements the same Boolean conversion and failure wrapping as the anonymous callbacks in
 * BlackListManager, but in a reusable class whose target callback and module and method labels are
 * settable properties. These properties must be assigned before a reply arrives. If callback is
 * null, the outcome is dropped, and a null module or method becomes an empty string in the
 * DlThrowable.
 */
package com.im.hide.helper

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class DefaultBlackListCallback : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    /**
     * Receives the converted result or the wrapped failure; while null, both outcomes are silently
     * discarded.
     */
    var callback: IMessageCallback3<Boolean>? = null
    /**
     * Only labels the DlThrowable built on failure; a null value is passed as "".
     */
    var module: String? = null
    var method: String? = null

    override fun get(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    /**
     * The transport's resultCode is used both as the error code and inside the DlThrowable, with
     * the original exception kept as its cause.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(
            errorCode.resultCode,
            DlThrowable(
                errorCode.resultCode,
                this.get().msg,
                module.orEmpty(),
                method.orEmpty(),
                e
            )
        )
    }

    /**
     * A data string of "false" gives false, while malformed data is logged and gives null. Either
     * way, success is reported with the server's code and message.
     */
    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val data = response.message.data
        val type = object : TypeToken<Boolean>() {}.type
        Logger2.debug("ServiceWorker", "gsonConvert type R is ${Boolean::class.javaObjectType.simpleName}")
        val resultJson: Boolean? = try {
            Gson().fromJson<Boolean>(data, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
            e.printStackTrace()
            null
        }
        Logger2.info(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultJson origin =${response.message.data}"
        )
        callback?.onMessageSuccess(
            resultJson,
            response.message.code,
            response.message.msg
        )
    }
}
