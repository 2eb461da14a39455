/*
 * Sends a start-match request over the service channel, decodes the JSON reply into a MatchInfo,
 * and reports the outcome through the loadStatus LiveData. A match that succeeds is also kept in
 * matchInfo. Every reply comes back through an IMessageCallback2 whose get() supplies an empty
 * CommonPbResponse for decoding. A success needs response code 0 and a non-empty data string, and
 * anything else is reported as a failure and shows the search-fail toast. onCleared disposes any
 * held Disposable.
 */
package com.dorvarex.callme.hostmatch.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.dorvarex.callme.hostmatch.util.LoadStatus
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

class HostMatchViewModel : ViewModel() {
    /**
     * Set only on a successful start match, and only after loadStatus has been set. Observers that
     * setValue notifies at once should therefore read the MatchInfo carried in the status, not
     * this field.
     */
    var matchInfo: MatchInfo? = null
    private var disposable: Disposable? = null

    val loadStatus = MutableLiveData<LoadStatus>()

    private fun cancelRequest() {
        // The ?. call does nothing when no Disposable is held.
        disposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        cancelRequest()
    }

    /**
     * 开始匹配
     * @param code 匹配的code
     */
    fun startUserMatch(code: Int):Boolean {
        // The request body is an empty string, so code is not sent. It is only copied onto the
        // decoded MatchInfo when the reply succeeds.
        Logger2.i("HostMatchViewModel","startUserMatch 开始匹配")
        ServiceMessenger.sendMessage(SERVICE_SVC_CALLME_API, CMD_START_USER_MATCH, "",object : IMessageCallback2<CommonPbResponse> {
            override fun get(): CommonPbResponse {
                return CommonPbResponse()
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
                // The reply is decoded into the CommonPbResponse type returned by get().
                val data: CommonPbResponse = response.message
                //正常匹配返回数据
                if (data.code == 0 && !TextUtils.isEmpty(data.data)) {
                    val type = object : TypeToken<MatchInfo?>() {}.type
                    val info: MatchInfo = Gson().fromJson(data.data, type)
                    // Puts the caller's code on the result, so observers of loadStatus and
                    // matchInfo can tell which code started this match.
                    info.code = code
                    loadStatus.value = LoadStatus.success("match success", info)
                    Logger2.i("HostMatchViewModel","主播startUserMatch 匹配成功，matchId:${info.id}")
                    matchInfo = info
                    // Records the time of the successful match as the first-frame time in the live
                    // metrics reporter.
                    MetricsLiveReporter.setFirstFrameTime(System.currentTimeMillis())
                } else {
                    // Reached both for a nonzero server code and for code 0 with an empty data
                    // string, for example code 0 with data "".
                    loadStatus.value = LoadStatus.failed("message data error")
                    showSearchFailToast()
                    Logger2.i("HostMatchViewModel","startUserMatch 匹配失败，返回code:${data.code}")
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.i("HostMatchViewModel","startUserMatch 匹配失败，errorCode:${errorCode}, ex:${ex}")
                Logger2.e("HostMatchViewModel", "FUNC_GET_MY_FRIENDS fail: errorCode:$errorCode, ex:$ex")
                // The failure status carries the exception, which may be null, and the numeric
                // code from ServiceFailResult.
                loadStatus.value = LoadStatus.failed(ex, errorCode?.code)
                showSearchFailToast()
            }
        })
        // Returns true as soon as the request is handed to ServiceMessenger, before any reply
        // arrives. The real outcome only appears on loadStatus.
        return true
    }

    private fun showSearchFailToast() {
        ToastUtil.show(R.string.host_match_search_fail)
    }

    /**
     * 结束匹配接口回调
     */
    private class EndMatchCallback(model: HostMatchViewModel?) : IMessageCallback2<CommonPbResponse> {
        /**
         * Reply handler for ending a match. The model is assigned in init and then dereferenced
         * with !! on every path, so a null model throws on the first reply. A success publishes
         * the decoded MatchInfo but does not change matchInfo.
         */
        private val model: HostMatchViewModel?
        override fun get(): CommonPbResponse {
            return CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            model!!.loadStatus.setValue(LoadStatus.failed(ex, errorCode?.code))
            model.showSearchFailToast()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val data: CommonPbResponse = response.message
            if (data.code == 0 && !TextUtils.isEmpty(data.data)) {
                val type = object : TypeToken<MatchInfo?>() {}.type
                val info: MatchInfo = Gson().fromJson(data.data, type)
                Logger2.i("HostMatchViewModel","结束匹配接口调用成功")
                model!!.loadStatus.setValue(LoadStatus.success("disconnent success", info))
            } else {
                model!!.loadStatus.setValue(LoadStatus.failed("message data error"))
                model.showSearchFailToast()
            }
        }

        init {
            this.model = model
        }
    }

    /**
     * Service name and command used to route the start-match request through ServiceMessenger.
     */
    companion object {
        private const val SERVICE_SVC_CALLME_API = "callme_api"
        private const val CMD_START_USER_MATCH = "startUserMatch"
    }
}
