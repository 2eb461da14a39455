/*
 * Fetches the caller's own achievement figures and a page of team achievement from the
 * "callme_anchor" service, then returns them through plain income callbacks. Each query reads a
 * saved extend string from MmkvPreferences, serializes its request map with Gson and sends it
 * through ServiceMessenger. The reply goes through two callback stages: a message callback turns
 * the response's data JSON into a bean, then an adapter saves the bean's extend under the same key
 * before handing the result on. So each query sends the extend from the previous successful
 * response, or an empty string before the first one.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.selnovel.live.gift.bean.MyAchievementBean
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

@ServiceRegister(serviceInterface = IncomeApi::class)
class IncomeApiImpl : IncomeApi {

    /**
     * Sends page, pageSize and the begTime to endTime range together with the stored team extend.
     * The reply travels from MyTeamAchievementMessageCallback to TeamIncomeCallbackAdapter and
     * then to callback.
     */
    override fun queryMyTeamAchievement(page: Int, pageSize: Int, begTime: Long, endTime: Long, callback: TeamIncomeCallback){
        // The stored value falls back to an empty string, so the request map never carries null
        // for extend.
        val extend = MmkvPreferences.getInstance().getString(EXTEND_MY_TEAM_KEY, "") ?: ""
        val request = hashMapOf("page" to page,
                "extend" to extend, "pageSize" to pageSize,
                "begTime" to begTime, "endTime" to endTime)
        val adapterCallback = TeamIncomeCallbackAdapter(callback)
        // Stays empty, so neither query sends extra headers.
        val headers = HashMap<String, String>()
        // an empty or unserializable request is sent as an empty json object
        var reqJson = "{}"
        if (request.isNotEmpty()) {
            try {
                // hashMapOf builds a HashMap, so the JSON key order follows hash iteration rather
                // than the order written here.
                reqJson = Gson().toJson(request)
            } catch (e: JsonIOException) {
                Logger.error("ServiceWorker", " parse map --> $request  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
            }
        }
        // The call returns at once. The result arrives later in MyTeamAchievementMessageCallback.
        ServiceMessenger.sendQueryServiceMessage("callme_anchor", "queryMyTeamAchievement"
                , reqJson, MyTeamAchievementMessageCallback(adapterCallback), "", headers, true)
    }

    /**
     * 查询我的收益
     */
    override fun queryMyAchievement(callback: PersionIncomeCallback) {
        // This uses the same cursor pattern as the team query but a separate key, so the two
        // queries never share an extend value.
        val extend = MmkvPreferences.getInstance().getString(EXTEND_ACHIEVEMENT_KEY,"")?:""

        val adapterCallback = MyAchievementCallbackAdapter(callback)

        val reqJsonData = hashMapOf("extend" to extend)

        val headers = HashMap<String, String>()
        // On JsonIOException the error is logged and "{}" is sent in place of the map.
        val reqJson = if (reqJsonData.isNotEmpty()) {
            try {
                Gson().toJson(reqJsonData)
            } catch (e: JsonIOException) {
                Logger.error("ServiceWorker", " parse map --> $reqJsonData  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ServiceMessenger.sendQueryServiceMessage("callme_anchor", "queryMyAchievement"
                , reqJson, MyAchievementMessageCallback(adapterCallback), "", headers, true)
    }

    /**
     * Saves the parsed bean's extend for the next queryMyAchievement call and copies its items
     * into a new list. A null bean, as produced by a failed parse, still reaches onSuccess as an
     * empty list, never onFail.
     */
    class MyAchievementCallbackAdapter(private val callback: PersionIncomeCallback):IMessageCallback3<MyAchievementBean>{
        override fun onMessageSuccess(data: MyAchievementBean?, code: Int, msg: String) {
            val achievementList = ArrayList<AchievementItem>()
            data?.run {
                MmkvPreferences.getInstance().putString(EXTEND_ACHIEVEMENT_KEY, extend).apply()
                achievementList.addAll(items)
            }
            callback.onSuccess(achievementList)
        }

        /**
         * Only logs the exception message and forwards the integer code unchanged.
         */
        override fun onMessageFail(errorCode: Int, exception: Exception?) {
            Logger.info(TAG,"IncomeImpl onMessageFail :"+exception?.message)
            callback.onFail(errorCode, exception)
        }
    }

    /**
     * This is the first stage for queryMyAchievement. It decodes the response's data string into
     * MyAchievementBean and forwards it with the response code and msg. If callback is null, both
     * success and failure are dropped.
     */
    class MyAchievementMessageCallback(private val callback: IMessageCallback3<MyAchievementBean>?):IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson: String = response.message.data
            val type = object : TypeToken<MyAchievementBean>() {
            }.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + MyAchievementBean::class.java.simpleName)
            // Only JsonSyntaxException is caught. Malformed JSON yields null, which is still
            // delivered as a success carrying the server's code and msg.
            val resultData: MyAchievementBean? = try {
                Gson().fromJson<MyAchievementBean>(resultJson, type)
            }catch (e: JsonSyntaxException){
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success, " +
                    "  resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData,response.message.code,response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            // ServiceFailResult is reduced to its numeric code before it reaches the adapter.
            callback?.onMessageFail(errorCode.code,exception)
        }

    }

    /**
     * adapter 通用的回调数据点，主要是做一些适配后，回传
     */
    class TeamIncomeCallbackAdapter(private val callback:TeamIncomeCallback): IMessageCallback3<MyTeamAchievement>{
        /**
         * Unlike the achievement adapter, this passes a null bean through unchanged, so
         * TeamIncomeCallback.onSuccess must accept null.
         */
        override fun onMessageSuccess(data: MyTeamAchievement?, code: Int, msg: String) {
            Logger.info(TAG,"IncomeImpl :: onMessageSuccess msg = $msg")
            data?.run {
                MmkvPreferences.getInstance().putString(EXTEND_MY_TEAM_KEY, extend).apply()
            }
            callback.onSuccess(data)
        }

        override fun onMessageFail(errorCode: Int, exception: Exception?) {
            Logger.info(TAG,"IncomeImpl onMessageFail :"+exception?.message)
            callback.onFail(errorCode, exception)
        }
    }

    /**
     * 通用的回调数据点，主要是做一些适配后，回传
     */
    class MyTeamAchievementMessageCallback(private val callback:IMessageCallback3<MyTeamAchievement>?):IMessageCallback2<CommonPbConfig.CommonPbResponse>{
        /**
         * Mirrors MyAchievementMessageCallback for MyTeamAchievement. A data string that fails to
         * parse becomes null and is still reported through onMessageSuccess.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultJson: String = response.message.data
            val type = object : TypeToken<MyTeamAchievement>() {
            }.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + MyTeamAchievement::class.java.simpleName)
            val resultData: MyTeamAchievement? = try {
                Gson().fromJson<MyTeamAchievement>(resultJson, type)
            }catch (e:JsonSyntaxException){
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData,response.message.code,response.message.msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(errorCode.code,exception)
        }

        override fun get(): CommonPbConfig.CommonPbResponse {
            return  CommonPbConfig.CommonPbResponse()
        }
    }

    /**
     * These keys are shared by the query methods, which read the extend value, and the adapters,
     * which overwrite it after each successful reply.
     */
    companion object {
        private const val TAG = "IncomeImpl"
        private const val EXTEND_MY_TEAM_KEY = "my_team_achievement_request_extend"
        private const val EXTEND_ACHIEVEMENT_KEY = "my_achievement_request_extend"
    }
}
