/*
 * Keeps the state of a match search screen: it caches the matched user's video and ends or changes
 * the match through the "callme_api" service. userMatchId ties these calls together. changeMatch
 * replaces it with the id from each successful result, and onCleared ends the match with whatever
 * id is held then. endUserMatch publishes its progress through loadStatusLiveData, and the outcome
 * of video caching arrives once through videoCacheEvent. matchInfo must be set before cacheVideo
 * does anything.
 */
package com.dorvarex.guestclient.match

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.bean.MatchResultBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import org.json.JSONObject
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

class MatchSearchViewModel(context: Application) : AndroidViewModel(context) {
    companion object {

    }

    val userInfoLiveData = MutableLiveData<UserInfo>()
    val loadStatusLiveData = MutableLiveData<LoadStatus>()
    val videoCacheEvent = SingleLiveEvent<Boolean>()
    /**
     * Starts at 0; if nothing assigns it before onCleared, endUserMatch sends id 0.
     */
    var userMatchId: Long = 0

    private val application: Application = context

    var matchInfo: MatchInfoBean? = null

    /**
     * Does nothing when matchInfo or its video_url is null or empty. Otherwise the listener posts
     * true on completion and false on error, and SingleLiveEvent hands each value to observers
     * once.
     */
    fun cacheVideo() {
        if (matchInfo?.video_url?.isNotEmpty() == true) {
            VideoCache.cacheWithListener(
                AppConfig2.appContext,
                matchInfo?.video_url,
                object : IVideoCacheListener {
                    override fun cacheComplete() {
                        videoCacheEvent.value = true
                    }

                    override fun cacheError() {
                        videoCacheEvent.value = false
                    }
                }
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        Logger2.info("MatchSearchViewModel", "FUNC_GET_MY_FRIENDS endUserMatch")
        // The Boolean result is ignored here, so the outcome only shows up in loadStatusLiveData.
        endUserMatch(userMatchId)
    }

    private fun endUserMatch(userMatchId: Long): Boolean {
        val params = hashMapOf<String, Any>(
            "id" to userMatchId
        )

        // Returns false without sending only when the current state equals LoadStatus.RUNNING; a
        // null status or any other state lets the request go out.
        if (loadStatusLiveData.value?.state == LoadStatus.RUNNING) {
            return false
        }

        // Set before sending, so observers see the loading status until one of the callbacks below
        // replaces it with success or error.
        loadStatusLiveData.value = LoadStatus.LOADING
        Logger2.debug(
            "MatchSearchViewModel",
            "endUserMatch 手动调用结束匹配接口"
        )
        ServiceMessenger.sendMapWithCallback("callme_api", "endUserMatch", params, object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
            override fun get(): CommonPbConfig.CommonPbResponse {
                return CommonPbConfig.CommonPbResponse()
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                if (!TextUtils.isEmpty(response.message.data)) {
                    // result stays false when data isn't valid JSON or has no boolean "result"
                    // key, and that case is still reported as success. For example, data "{}"
                    // throws inside getBoolean, is caught, and gives success("end match success",
                    // false).
                    var result = false
                    try {
                        val json = JSONObject(response.message.data)
                        result = json.getBoolean("result")
                    } catch (ex: Exception) {
                        Logger2.info(
                            "MatchSearchViewModel",
                            "JSONObject fail ex:$ex"
                        )
                    }


                    Logger2.debug(
                        "MatchSearchViewModel",
                        "结束匹配接口调用成功"
                    )
                    loadStatusLiveData.value = LoadStatus.success("end match success", result)
                } else {
                    // Null or empty data is reported as an error, unlike unparsable data, which is
                    // reported as success.
                    loadStatusLiveData.value = LoadStatus.error("end match  message data error")
                }


            }


            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(
                    "MatchSearchViewModel",
                    "FUNC_GET_MY_FRIENDS fail: errorCode:$errorCode, ex:$ex"
                )
                loadStatusLiveData.value = LoadStatus.error(ex, errorCode.code)
            }
        })
        // true only means the request was sent; the server's answer arrives later through
        // loadStatusLiveData.
        return true
    }

    /**
     * Asks for a new match in place of the current userMatchId. On success with a non-null bean,
     * userMatchId takes the bean's id before successCallback runs, so later calls and onCleared
     * use the new id. Code 100 opens the wallet's recharge dialog instead, with listener handed to
     * it, and the dialog is skipped if the fragment is detached or not added.
     */
    fun changeMatch(
        fragment: Fragment,
        listener: CoinsChargeListener,
        successCallback: () -> Unit
    ) {
        val params = hashMapOf<String, Any>(
            "userMatchId" to userMatchId,
            "matchType" to 1
        )

        val callback = object : IMessageCallback3<MatchResultBean> {
            override fun onMessageSuccess(data: MatchResultBean?, code: Int, msg: String) {
                // code 100 asks the user to recharge coins first
                if (code != 100) {
                    // A non-100 code with a null bean is dropped, as when MatchResultCallback
                    // failed to parse the JSON: the id stays as it was and successCallback doesn't
                    // run.
                    if (data != null) {
                        userMatchId = data.id
                        successCallback()
                    }
                } else {
                    if (!fragment.isDetached && fragment.isAdded) {
                        // If AxisHub has no WalletApi, the null-safe call below shows no dialog.
                        val walletApi = AxisHub.getService(WalletApi::class.java)
                        walletApi?.showRechargeCoinsDialog(
                            fragment.childFragmentManager,
                            3,
                            5,
                            listener,
                            fragment.getString(AppResources.StringRes2.match)
                        )
                    }
                }


            }

            // A failure is told to the user. Neither successCallback nor the recharge dialog runs.
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(
                    "MatchSearchViewModel",
                    "changeUserMatch fail: errorCode:$errorCode, ex:$ex"
                )
                ToastUtil.show(AppResources.String.home_net_work_error_1)
            }

        }

        // The request body is sent as JSON; an empty or unserializable map is sent as "{}"
        val headers: Map<String, String> = HashMap()
        // With userMatchId 42, Gson produces {"userMatchId":42,"matchType":1}, with keys in the
        // HashMap's iteration order.
        val messageJson = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The response passes through MatchResultCallback, which turns its data into a
        // MatchResultBean before the callback above sees it.
        ServiceMessenger.sendJson(
            "callme_api",
            "changeUserMatch",
            messageJson,
            MatchResultCallback(callback),
            "",
            headers,
            true
        )
    }
}
