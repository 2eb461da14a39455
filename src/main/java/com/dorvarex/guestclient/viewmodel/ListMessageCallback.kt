/*
 * Adapts the framework's IMessageCallback2 for CommonPbResponse to an IMessageCallback3 of
 * AnchorAnchorListData. On success it parses the response's data string as JSON with Gson and
 * forwards the result with the server's code and msg. On failure it wraps the failure code in a
 * DlThrowable together with the service and method names.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.live.adapter.AnchorAnchorListData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class ListMessageCallback(private val callback: IMessageCallback3<AnchorAnchorListData?>?, private val service: String, private val method: String) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

    /**
     * Each call builds a new, empty CommonPbResponse.
     */
    override fun get() = createRequest()

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // The message comes from a newly created empty response, not from the failed call.
        callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, createRequest().msg, service, method, e))
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

        val resultJson = response.message.data
        val type = object : TypeToken<AnchorAnchorListData>() {}.type
        Logger2.info("ServiceWorker", "gsonConvert type R is ${AnchorAnchorListData::class.java.simpleName}")
        // Malformed JSON yields null instead of throwing, so the caller receives a null result.
        val resultData: AnchorAnchorListData? = try {
            Gson().fromJson<AnchorAnchorListData>(resultJson, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
            e.printStackTrace()
            null
        }
        Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
        // Code and msg are forwarded even when parsing failed, so the caller can report them as
        // the error.
        callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
    }

    fun createRequest() = CommonPbConfig.CommonPbResponse()
}
