/*
 * Turns a raw service reply into a UserPriceData for an IMessageCallback3. The reply's data field
 * holds JSON, which Gson parses into the typed object. That object is forwarded together with the
 * reply's code and msg. On failure, the result code and the original exception are passed straight
 * through. A null inner callback makes both paths do nothing.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.bean.UserPriceData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class UserPriceCallback(private val callback: IMessageCallback3<UserPriceData>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

    override fun get(): CommonPbConfig.CommonPbResponse {
        return newResponseMessage()
    }

    fun newResponseMessage(): CommonPbConfig.CommonPbResponse {
        return CommonPbConfig.CommonPbResponse()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // Unlike TopFansCallback, the exception is not wrapped, so the inner callback gets it
        // unchanged and may receive null.
        callback?.onMessageFail(errorCode.resultCode, e)
    }

    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
        val resultString = response.message.data
        //  获取属性的实际类型
        val resultDataType = object : TypeToken<UserPriceData>() {}.type
        Logger2.info(TAG, "gsonConvert type R is " + UserPriceData::class.java.simpleName)

        // Only JsonSyntaxException is caught. When it occurs, the inner callback still gets
        // onMessageSuccess, with null data.
        val resultData = try {
            Gson().fromJson<UserPriceData>(resultString, resultDataType)
        } catch (e: JsonSyntaxException) {
            Logger2.error(TAG, " gsonConvert  error, source json --> $resultString")
            e.printStackTrace()
            null
        }

        Logger2.debug(
            TAG,
            "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + response.message.data
        )

        callback?.onMessageSuccess(
            resultData,
            response.message.code,
            response.message.msg
        )
    }

    companion object {
        private const val TAG = "ServiceWorker"
    }

}
