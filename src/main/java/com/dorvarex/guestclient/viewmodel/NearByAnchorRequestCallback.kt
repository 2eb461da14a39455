/*
 * Adapts a protobuf service callback into a typed one. get supplies an empty CommonPbResponse for
 * the transport to fill. On success, the response's data string is parsed with Gson into a
 * NearByAnchorVo and passed to the wrapped IMessageCallback3 together with the message code and
 * msg. On failure, only the numeric error code and the exception are forwarded.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.NearByAnchorVo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * The wrapped callback is nullable; when it is null, both success and failure are dropped after
 * logging.
 */
class NearByAnchorRequestCallback(private val callback: IMessageCallback3<NearByAnchorVo>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    override fun get(): CommonPbConfig.CommonPbResponse = createRequest()


    fun createRequest(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val data = response.message.data
        // NearByAnchorVo is not generic, so this TypeToken type is equivalent to
        // NearByAnchorVo::class.java.
        val type = object : TypeToken<NearByAnchorVo>() {}.type

        Logger2.debug("ServiceWorker", "gsonConvert type R is ${NearByAnchorVo::class.java.simpleName}")
        // Malformed JSON is logged and becomes a null result, so the wrapped onMessageSuccess is
        // still called (with null) rather than onMessageFail.
        val result = try {
            Gson().fromJson<NearByAnchorVo>(data, type)
        } catch (je: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> ${data}")
            je.printStackTrace()
            null
        }
        Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
        callback?.onMessageSuccess(result, response.message.code,
            response.message.msg)

    }



}
