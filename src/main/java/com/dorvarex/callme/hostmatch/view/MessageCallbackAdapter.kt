/*
 * Adapts a protobuf service callback into a typed AnchorStatus callback. get() supplies an empty
 * response instance, failures pass on only the numeric code, and successes turn the response's
 * data string into an AnchorStatus through ServiceMessenger.gsonConvert before handing it on with
 * the message's code and msg.
 */
package com.dorvarex.callme.hostmatch.view

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2

import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class MessageCallbackAdapter(private val callback: IMessageCallback3<AnchorStatus>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    override fun get(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
         callback?.onMessageFail(errorCode.code, ex)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val resultJson = response.message.data
        // The conversion and the log always run, even when callback is null, in which case the
        // result is only logged.
        val resultData = ServiceMessenger.gsonConvert<AnchorStatus>(resultJson)
        Logger2.info("ServiceWorker" , "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + response.message.data)
        if(callback != null) {
            callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }
}
