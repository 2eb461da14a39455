/*
 * Fetches the anchor evaluation form through ServiceMessenger and keeps it in memory.
 * fetchEvaluateData sends the request with an EvaluateMessageCallback, which uses Gson to parse
 * the response's data string into an AnchorEvaluateVo. It then passes that result, with the
 * response code and message, to EvaluateCallback. EvaluateCallback writes the two private fields
 * of this object, and getEvaluateVo returns null until a usable result has been stored.
 */
package com.dorvarex.guestclient.evaluteanchor

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.guestclient.bean.AnchorEvaluateVo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

import java.lang.reflect.Type

/**
 * Fetches the anchor evaluation form once and keeps it in memory.
 */
object EvaluateAnchorCache {

    /**
     * Stays null until a response arrives whose detail and finalWord are both non-null; after that
     * it is only replaced by another such response.
     */
    private var evaluateVo: AnchorEvaluateVo? = null

    /**
     * Only a response code of 0 sets this, so after a failure or a non-zero code the next
     * fetchEvaluateData call sends the request again.
     */
    private var dataLoaded = false

    fun fetchEvaluateData() {
        // Nothing marks a request as in flight, so each call made before the first code-0 reply
        // sends its own request.
        if (!AppConfig2.isSyncEnabled() || dataLoaded) {
            return
        }
        val requestCallback = EvaluateCallback()
        ServiceMessenger.sendMessage(
            "callme_common", "getWardForm",
            "", EvaluateMessageCallback(requestCallback),
            "", HashMap<String, String>(), true
        )
    }

    class EvaluateCallback : IMessageCallback3<AnchorEvaluateVo> {

        override fun onMessageSuccess(
            galaxyResult: AnchorEvaluateVo?,
            code: Int,
            msg: String
        ) {
            handleResult(galaxyResult, code, msg)
        }

        private fun handleResult(
            response: AnchorEvaluateVo?,
            code: Int,
            msg: String
        ) {
            Logger2.info(
                "EvaluateHelper",
                "requestEvaluateAnchorData onMessageSuccess,response=$response"
            )

            if (code == 0) {
                // Code 0 marks the data loaded even when the parsed response is null or
                // incomplete, so evaluateVo can stay null and later fetches are skipped.
                EvaluateAnchorCache.dataLoaded = true
            }

            // An incomplete response leaves any earlier stored value in place.
            if (response?.detail != null && response.finalWord != null) {
                EvaluateAnchorCache.evaluateVo = response
            }
        }

        /**
         * Only logs, and dataLoaded stays false, so a later fetch retries.
         */
        override fun onMessageFail(code: Int, ex: Exception?) {
            Logger2.info(
                "EvaluateHelper",
                "requestEvaluateAnchorData onFail,code=" + code + ", failReason=" + ex
            )
        }
    }

    private class EvaluateMessageCallback(private val callback: IMessageCallback3<AnchorEvaluateVo>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        /**
         * Returns a new empty CommonPbResponse on each call.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return newMessage()
        }

        private fun newMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback?.onMessageFail(errorCode.code, e)
            }
        }

        override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson = responseMessage.message.data
            val type: Type = object : TypeToken<AnchorEvaluateVo>() {}.type
            Logger2.info(
                "ServiceWorker",
                "gsonConvert type R is " + AnchorEvaluateVo::class.java.simpleName
            )
            // Malformed JSON gives null rather than throwing, and the null still reaches the
            // callback together with the server's code, so code 0 with bad data still counts as
            // loaded.
            val resultData: AnchorEvaluateVo? = try {
                Gson().fromJson<AnchorEvaluateVo>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" +
                        responseMessage.message.data
            )

            if (callback != null) {
                callback?.onMessageSuccess(
                    resultData,
                    responseMessage.message.code,
                    responseMessage.message.msg
                )
            }
        }
    }

    fun getEvaluateVo(): AnchorEvaluateVo? {
        return evaluateVo
    }
}
