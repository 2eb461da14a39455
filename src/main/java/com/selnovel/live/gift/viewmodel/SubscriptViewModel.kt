/*
 * Fetches the current user's VIP status from the callme_user service and hands it to a
 * QueryVipCallback. queryVipStatus sends getUserVipInfo through ServiceMessenger with a
 * VipStatusCallback. That callback parses the response's JSON data into a VipStatusBean and passes
 * it to a QueryVipCallbackAdapter, which calls vipLoaded. Every outcome ends in vipLoaded: a
 * failed call or unparseable data gives null, and the response code and message are dropped.
 */
package com.selnovel.live.gift.viewmodel

import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class SubscriptViewModel : ViewModel() {
    companion object {
        const val TAG = "SubscriptViewModel"
    }

    fun queryVipStatus(callback: QueryVipCallback?) {
        val iMessageCallback3 = QueryVipCallbackAdapter(callback)
        // Returns at once; the result arrives later through VipStatusCallback and then the
        // adapter.
        ServiceMessenger.send(
            "callme_user",
            "getUserVipInfo",
            "",
            VipStatusCallback(iMessageCallback3),
            "",
            HashMap<String, String>(),
            true
        )
    }

    class VipStatusCallback(private val iMessageCallback3: IMessageCallback3<VipStatusBean>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        /**
         * Supplies a new, empty CommonPbResponse each time one is asked for.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createRequestMessage()
        }

        private fun createRequestMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {

            val data = responseMessage.message.data
            // The nullable type lets Gson return null for empty or JSON-null data instead of a
            // bean.
            val rToken = object : TypeToken<VipStatusBean?>() {}.type
            Logger2.info(
                "ServiceWorker",
                "gsonConvert type R is ${VipStatusBean::class.java.simpleName}"
            )
            // Only JsonSyntaxException is caught. Malformed data becomes null and is forwarded
            // like an empty result, still with the response's code and msg.
            val resultData: VipStatusBean? = try {
                Gson().fromJson<VipStatusBean>(data, rToken)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }

            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${responseMessage.message.data}"
            )
            iMessageCallback3?.onMessageSuccess(
                resultData,
                responseMessage.message.code,
                responseMessage.message.msg
            )
        }

        /**
         * Passes on only the failure code and the exception; the rest of ServiceFailResult is not
         * forwarded.
         */
        override fun onMessageFail(e: ServiceFailResult, exception: Exception?) {
            iMessageCallback3?.onMessageFail(e.code, exception)

        }

    }


    private class QueryVipCallbackAdapter(private val queryVipCallback: QueryVipCallback?) :
        IMessageCallback3<VipStatusBean> {
        override fun onMessageSuccess(resultData: VipStatusBean?, code: Int, msg: String) {
            handleVipResponse(resultData, code, msg)
        }

        /**
         * code and msg are ignored, so a success reply with any code still reaches vipLoaded with
         * whatever was parsed.
         */
        private fun handleVipResponse(response: VipStatusBean?, code: Int, msg: String) {
            Logger2.info(TAG, "queryVipStatus onMessageSuccess,response=$response")
            queryVipCallback?.vipLoaded(response)
        }

        override fun onMessageFail(code: Int, e: Exception?) {
            Logger2.info(TAG, "queryVipStatus onFail,code=$code, failReason=$e")
            // Failure is reported as vipLoaded(null), the same as data that parsed to null, so
            // callers can't tell the two apart.
            queryVipCallback?.vipLoaded(null)
        }

    }

}
