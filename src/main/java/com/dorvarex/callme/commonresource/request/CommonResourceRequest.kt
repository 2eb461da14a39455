/*
 * Sends resource-module requests through ServiceMessenger and turns their JSON replies into typed
 * results. Each public method builds a parameter map, serializes it with mapToString, and pairs
 * the call with a callback class that wraps the caller's IMessageCallback3. On a reply, the
 * callback parses response.message.data with Gson and passes the result on with the response code
 * and msg. On failure, only the numeric error code and the exception are passed. The three
 * callback classes share one structure and differ only in the parsed type.
 */
package com.dorvarex.callme.commonresource.request

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 资源模块相关的接口
 */
object CommonResourceRequest {
    /**
     * mid defaults to 0, so matchId 0 is sent when it is omitted. For example, puid 42 serializes
     * to a JSON object with peerUid 42 and matchId 0, in whatever key order the HashMap yields.
     */
    fun getUserBonus(puid: Long, callback: IMessageCallback3<BonusTipsBean>, mid: Long = 0) {
        val param = hashMapOf("peerUid" to puid, "matchId" to mid)
        val extra = hashMapOf<String, String>()
        // Sent to the callme_anchor service; BonusTipsCallback parses the reply into a single
        // BonusTipsBean.
        ServiceMessenger.sendMessage("callme_anchor", "getUserBonus", mapToString(param), BonusTipsCallback(callback), "", extra, true)
    }

    fun batchGetUserBonus(uids: List<Long?>, callback: IMessageCallback3<Map<Long, BonusTipsBean>>) {
        // The whole list, which may hold null ids, is serialized as one JSON array under uids.
        val param = hashMapOf("uids" to uids)
        val extra = hashMapOf<String, String>()
        // BonusMapCallback parses the reply into a map with Long keys.
        ServiceMessenger.sendMessage("callme_anchor", "batchGetUserBonus", mapToString(param), BonusMapCallback(callback), "", extra, true)
    }

    fun queryLastChatTime(puid: Long, callback: IMessageCallback3<LastChatTime>) {
        val param = hashMapOf("peerUid" to puid)

        val extra = hashMapOf<String, String>()
        val json = mapToString(param)
        // Sent to callme_user rather than callme_anchor; LastChatTimeCallback parses the reply.
        ServiceMessenger.sendMessage("callme_user", "queryLastChatTime", json, LastChatTimeCallback(callback), "", extra, true)
    }

    // 将请求参数序列化为json，参数为空或序列化失败时使用 "{}"
    private fun mapToString(messageMap: Map<String, Any?>): String {
        // An empty map returns "{}" without creating a Gson instance. The three callers here
        // always pass at least one entry.
        if (messageMap.isEmpty()) {
            return "{}"
        }
        return try {
            Gson().toJson(messageMap)
        } catch (e: JsonIOException) {
            Logger2.error("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
            e.printStackTrace()
            "{}"
        }
    }

    /**
     * Adapts the messenger's CommonPbResponse reply to the caller's
     * IMessageCallback3<LastChatTime>. If the wrapped callback is null, both outcomes do nothing.
     */
    class LastChatTimeCallback(private val callback: IMessageCallback3<LastChatTime>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        /**
         * Every call returns a new, empty CommonPbResponse built by createMessage.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult reaches the caller, together with the
            // exception, which may be null.
            callback?.onMessageFail(errorCode.code, e)
        }

        /**
         * Parses message.data as JSON into LastChatTime. On a JsonSyntaxException the error is
         * logged and resultData stays null. onMessageSuccess is still called, with null plus the
         * response code and msg.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson = response.message.data
            var resultData:LastChatTime? = null
            // The TypeToken captures the target type for Gson; for this non-generic class it is
            // simply LastChatTime.
            val type = object : TypeToken<LastChatTime>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + LastChatTime::class.java.simpleName)
            try {
                resultData = Gson().fromJson(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
            }
            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + response.message.data)
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Follows the same flow as LastChatTimeCallback, but parses the reply data into one
     * BonusTipsBean.
     */
    class BonusTipsCallback(private val callback: IMessageCallback3<BonusTipsBean>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson = response.message.data
            var resultData:BonusTipsBean? = null
            val type = object : TypeToken<BonusTipsBean>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + BonusTipsBean::class.java.simpleName)
            try {
                resultData = Gson().fromJson(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
            }
            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + response.message.data)
            // A parse failure also ends here, with a null bean and the original code and msg.
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }
        
    }

    /**
     * Follows the same flow again for batch replies, parsing into Map<Long, BonusTipsBean>.
     */
    class BonusMapCallback(private val callback: IMessageCallback3<Map<Long, BonusTipsBean>>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson = response.message.data
            var resultData:Map<Long, BonusTipsBean>? = null
            // The anonymous TypeToken subclass keeps the generic Map<Long, BonusTipsBean> type, so
            // Gson reads JSON object names as Long keys. For example, a name "7" becomes the key
            // 7L.
            val type = object : TypeToken<Map<Long, BonusTipsBean>>() {}.type
            // This logs only the raw class name Map, without its type arguments.
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + Map::class.java.simpleName)
            try {
                resultData = Gson().fromJson(resultJson, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
            }
            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + response.message.data)
            // As in the other callbacks, a parse failure still reaches the caller here, with a
            // null map.
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }
}
