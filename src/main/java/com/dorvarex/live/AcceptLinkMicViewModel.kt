/*
 * Sends a link-mic invite acceptance and loads user details, last chat time and bonus tips,
 * publishing each result through one of the LiveData fields for observers. acceptInviteAuth builds
 * a JSON body and sends it through ServiceMessenger. Its callback is wrapped in
 * AcceptInviteCallbackAdapter, which turns the protobuf response's data string into an
 * AcceptInviteAuthDTO before passing the code on. The other loaders call a service or request
 * helper directly and write the answer into their field. The calls do not depend on each other,
 * and each field holds only the latest answer.
 */
package com.dorvarex.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.hostclient.model.AcceptInviteAuthDTO
import com.dorvarex.callme.personal.api.IUserInfoService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.HashMap

import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class AcceptLinkMicViewModel : ViewModel() {

    //接受连麦邀请的返回码，失败时为0
    val acceptResult = MutableLiveData<Int>()

    //最后一次聊天的时间信息
    val lastChatTime = MutableLiveData<LastChatTime>()

    //奖金提示信息
    val bonusTips = MutableLiveData<BonusTipsBean>()

    //用户信息
    val userInfo = MutableLiveData<UserInfo>()

    /**
     * Observers get only the response code; the parsed DTO is logged and then dropped. A null uid
     * or sid is written by Gson's addProperty as a JSON null, so the key is still present in the
     * body.
     */
    fun acceptInviteAuth(uid: Long?, sid: Long?) {
        val paras = JsonObject()
        paras.addProperty("uid", uid)
        paras.addProperty("sid", sid)
        val params = paras.toString()
        val callback = object : IMessageCallback3<AcceptInviteAuthDTO> {
            override fun onMessageSuccess(response: AcceptInviteAuthDTO?, code: Int, msg: String) {
                Logger2.v("HostViewModel", "response:$response code:$code")
                // postValue can be called from a background thread, unlike the value setter the
                // other loaders use.
                acceptResult.postValue(code)
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                Logger2.v("HostViewModel", " errorCode:$code")
                acceptResult.postValue(0)
            }
        }
        val map: Map<String, String> = HashMap()
        ServiceMessenger.sendMessage(
            "callme_api",
            "acceptInviteAuth",
            params,
            AcceptInviteCallbackAdapter(callback),
            "",
            map,
            true
        )
    }

    fun getUserInfo(uid: Long) {
        AxisHub.getService(IUserInfoService::class.java)?.run {
            getUserInfo(uid, 16, object : OnValueListener<UserInfo> {
                override fun onRemote(value: UserInfo?, error: Int, err: String) {
                    // This is written even when error is non-zero, so a failed lookup can set
                    // userInfo to null and clear an earlier value.
                    userInfo.value = value
                }
            })
        }
    }

    fun loadLastChatTime(uid: Long) {
        CommonResourceRequest.queryLastChatTime(uid, object : IMessageCallback3<LastChatTime> {
            override fun onMessageSuccess(response: LastChatTime?, code: Int, msg: String) {
                Logger2.v("HostViewModel", " getLastCahtTime response:$response code:$code")
                // A null response leaves the previous lastChatTime in place, and failures are only
                // logged.
                response?.let {
                    lastChatTime.value = it
                }
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                Logger2.v("HostViewModel", " getLastCahtTime errorCode:$code")
            }
        })
    }

    fun loadBonusTips(uid: Long){
        CommonResourceRequest.getUserBonus(uid, object : IMessageCallback3<BonusTipsBean>{
            override fun onMessageSuccess(response: BonusTipsBean?, code: Int, msg: String) {
                // Null responses and failures are both ignored, so bonusTips keeps its last value.
                response?.let {
                    bonusTips.value = it
                }
            }

            override fun onMessageFail(code: Int, e: Exception?) {
            }
        })
    }

    // Parses the JSON payload of the common protobuf response into AcceptInviteAuthDTO
    private class AcceptInviteCallbackAdapter internal constructor(
        private val callback: IMessageCallback3<AcceptInviteAuthDTO>?
    ) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        /**
         * Parses the response's data string with Gson into AcceptInviteAuthDTO. If the JSON is
         * malformed, the exception is caught and resultData stays null. onMessageSuccess is still
         * called with the response's code and msg, so the wrapped callback can get a null DTO
         * together with a success code. Example: data "{" gives a null DTO plus whatever code the
         * server sent.
         */
        override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val rData = responseMessage.message.data
            val resultType = object : TypeToken<AcceptInviteAuthDTO?>() {}.type
            Logger2.d("ServiceWorker", "gsonConvert type R is ${AcceptInviteAuthDTO::class.java.simpleName}")
            var resultData: AcceptInviteAuthDTO? = null
            try {
                resultData = Gson().fromJson<AcceptInviteAuthDTO>(rData, resultType)
            } catch (e: JsonSyntaxException) {
                Logger2.e("ServiceWorker", " gsonConvert  error, source json --> $rData")
                e.printStackTrace()
            }
            Logger2.i(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${responseMessage.message.data}"
            )
            callback?.onMessageSuccess(resultData, responseMessage.message.code, responseMessage.message.msg)
        }

        /**
         * Only the ServiceFailResult's code and the exception reach the wrapped callback.
         */
        override fun onMessageFail(error: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(error.code, e)
        }

        /**
         * Returns a new, empty CommonPbResponse on each call, which is the message type this
         * adapter is declared for.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }
    }
}
