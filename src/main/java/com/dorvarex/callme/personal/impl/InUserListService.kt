/*
 * Asks the server whether the current user is on a given user list and reports the answer as a
 * Boolean. Each public method picks a UserListBusiness and calls requestUserList, which sends the
 * business id and uid as JSON through ServiceMessenger. GsonMessageCallback parses the reply data
 * into a JsonObject and hands it to HitsCallback. HitsCallback answers true only when the reply's
 * hits array contains that business id.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.IInUserListService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthModel
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 人在用户列表
 *
 */
@ServiceRegister(serviceInterface = IInUserListService::class)
class InUserListService : IInUserListService {
    /**
     * type is the id sent in businessIds and matched against hits. desc is only a constructor
     * parameter and is not stored.
     */
    enum class UserListBusiness(val type: Int, desc: String) {
        live(1, "直播黑名单"),
        justPunishA(2, "仅处理A类处罚白名单"),
        anchorList(4, "主播列表黑名单"),
        transUserAnchorList(5, "主播转化用户白名单"),
        liveCamBlack(6, "LiveCam划卡片黑名单"),
        anchorSearchUserList(7, "主播端搜索用户白名单"),
        anchorRecommendUserCard(8, "主播端推荐名片给用户白名单"),
        anchorUserHomeShare(9, "主播端查看主播主页分享白名单");

    }

    private class GsonMessageCallback(private val callback: IMessageCallback3<JsonObject>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        /**
         * Returns a new empty CommonPbResponse on every call.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createRequest()
        }


        fun createRequest(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            var resultJson: String = response.message.data
            val type =
                object : TypeToken<JsonObject>() {}.type
            Logger2.info(
                "ServiceWorker", "gsonConvert type R is " + JsonObject::class.java.simpleName
            )
            var resultData: JsonObject? = null
            try {
                // Only JsonSyntaxException is caught here, in which case resultData stays null.
                resultData = Gson().fromJson(resultJson, type) as JsonObject?
            } catch (fatalError: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                fatalError.printStackTrace()
            }
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success" + ",   resultData = " + resultData + " origin =" + response.message.data
            )
            // Success is forwarded even when parsing failed, carrying a null result along with the
            // server code and message.
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }

    }

    /**
     * Every outcome ends in one call to function, and a failed request reports false.
     */
    private class HitsCallback(val function: (Boolean) -> Unit, val business: UserListBusiness) :
        IMessageCallback3<JsonObject> {
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            function(false)
        }

        override fun onMessageSuccess(result: JsonObject?, code: Int, msg: String) {
            onResultReceived(result, code, msg)
        }

        /**
         * Example for anchorSearchUserList, whose type is 7: hits [4, 7] gives true, while hits
         * [1], a reply without hits or a null result all give false.
         */
        fun onResultReceived(result: JsonObject?, code: Int, msg: String) {
            val hasInUserList =result?.run {
                if (has("hits")) {
                    val hits = Gson().fromJson(get("hits"), IntArray::class.java)
                    hits.contains(business.type)
                } else {
                    false
                }

            }?:false
            function(hasInUserList)
        }

    }

    override fun anchorSearchUserList(onValueListener: (Boolean) -> Unit) {
        requestUserList(UserListBusiness.anchorSearchUserList,onValueListener)
    }

    override fun anchorRecommendUserCard(onValueListener: (Boolean) -> Unit) {
        requestUserList(UserListBusiness.anchorRecommendUserCard,onValueListener)
    }

    override fun anchorUserHomeShare(onValueListener: (Boolean) -> Unit) {
        requestUserList(UserListBusiness.anchorUserHomeShare,onValueListener)
    }

    /**
     * Builds a body holding one business id and the current uid, for example businessIds [7] plus
     * account for anchorSearchUserList. If Gson throws JsonIOException, the body sent is {}.
     */
    private fun requestUserList(business: UserListBusiness, function : (Boolean) -> Unit){
        val businessIds = HashSet<Int>().also {
            it.add(business.type)
        }
        val uid = AuthModel.getUid()
        val map = hashMapOf("businessIds" to businessIds, "account" to uid)
        val json = if (map.isNotEmpty()) {
            try {
                Gson().toJson(map)
            } catch (e: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $map  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sent to the callme_user service as isInUserList. The reply flows through
        // GsonMessageCallback into HitsCallback, which holds function and business for computing
        // the answer.
        ServiceMessenger.sendMessage(
            "callme_user",
            "isInUserList",
            json,
            GsonMessageCallback(HitsCallback(function,business)),
            "",
            HashMap(),
            true
        )
    }

}
