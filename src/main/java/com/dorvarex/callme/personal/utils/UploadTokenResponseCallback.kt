/*
 * Adapts the service reply to the upload-token request for an IMessageCallback3<TokenBean>. get()
 * gives the framework a fresh empty CommonPbResponse to fill, and failures forward only the
 * numeric code and the exception. Success parses response.message.data as JSON into a TokenBean
 * and passes it on with the reply's code and message.
 */
package com.dorvarex.callme.personal.utils

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.bean.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

internal class UploadTokenResponseCallback constructor(private val callback: IMessageCallback3<TokenBean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
    fun newMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()
    override fun get(): CommonPbConfig.CommonPbResponse = newMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        // With a null callback, both outcomes are dropped.
        callback?.onMessageFail(errorCode.code, ex)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val data = response.message.data
        val type = object : TypeToken<TokenBean>() {}.type
        Logger2.info("ServiceWorker", "gsonConvert type R is " + TokenBean::class.java.simpleName)
        // Malformed JSON yields null instead of failing, so the wrapped callback still gets
        // onMessageSuccess; UploadTokenSubscriber turns that null into an error.
        val resultData: TokenBean? = try {
            Gson().fromJson<TokenBean>(data, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
            e.printStackTrace()
            null
        }
        Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,  " +
                " resultData = $resultData origin =" + response.message.data)
        callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
    }
}
