/*
 * Requests an invite room for a peer and loads user profiles, publishing each result on LiveData
 * for observers. requestInviteRoom sends a JSON request through ServiceMessenger. SidBeanCallback
 * decodes the raw protobuf reply into a SidBean with Gson and hands it to an inner callback, which
 * wraps it in an OtherPartSidBean and posts it on otherPartSid. fetchUserInfo asks the
 * IUserInfoService found through AxisHub, then pairs the result with the requested uid on
 * userInfoPair. AnchorStatusCallback follows the same adapter pattern for AnchorStatus.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.selnovel.service.channel.ServiceMessenger.gsonConvert
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.bean.OtherPartSidBean
import com.google.gson.JsonObject
import com.google.protobuf.nano.MessageNano
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class CallBeautyViewModel : ViewModel() {

    private val anchorStatus = MutableLiveData<AnchorStatus>()
    private val otherPartSid = MutableLiveData<OtherPartSidBean>()
    /**
     * Pairs each profile with the uid it was fetched for, so an observer handling several requests
     * can tell which user a value belongs to.
     */
    private val userInfoPair = MutableLiveData<Pair<Long, UserInfo>>()

    fun getAnchorStatus() = anchorStatus
    fun getOtherPartSid() = otherPartSid

    fun getUserInfoPair() = userInfoPair

    fun requestInviteRoom(uid: Long?) {
        val params = JsonObject()
        // Gson stores a null uid as JSON null rather than leaving the key out.
        params.addProperty("uid", uid)

        val paramsStr = params.toString()
        val callback = object : IMessageCallback3<SidBean> {
            override fun onMessageSuccess(response: SidBean?, errorCode: Int, errorMsg: String) {
                Logger.info(
                    "CallBeautyViewModel",
                    "response:$response code:$errorCode"
                )
                // A missing response still yields a bean with sid 0 and roomType 1. For example, a
                // null response with code 5 posts OtherPartSidBean(0, 1, 5). The server code is
                // kept so observers can judge the outcome.
                val sid = response?.sid ?: 0L
                val roomType = response?.roomType ?: 1
                val otherPartSidBean = OtherPartSidBean(sid, roomType, errorCode)
                otherPartSid.postValue(otherPartSidBean)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // A transport failure posts null, which observers must handle apart from a bean
                // that carries an error code.
                otherPartSid.postValue(null)
            }
        }

        ServiceMessenger.sendMessage(
            "callme_api",
            "assignInviteRoom",
            paramsStr,
            SidBeanCallback(callback),
            "",
            hashMapOf<String, String>(),
            true
        )
    }

    /**
     * 拉取用户信息
     */
    fun fetchUserInfo(uid: Long) {
        // If the service is not registered, the call is skipped and userInfoPair stays unchanged.
        AxisHub.getService(IUserInfoService::class.java)?.run {
            getUserInfo(
                uid,
                16,
                object : OnValueListener<UserInfo> {
                    override fun onRemote(value: UserInfo?, errorCode: Int, errorMsg: String) {
                        value?.let {
                            // This uses setValue rather than postValue, so the listener must run
                            // on the main thread. A null value or an error leaves the previous
                            // pair in place.
                            userInfoPair.value = Pair(uid, it)
                        }
                    }
                })
        }
    }

    /**
     * The value is resolved once on first access and then cached, even when that first result is
     * null.
     */
    val myUserInfo: UserInfo? by lazy {
        (AxisHub.getService(IUserInfoService::class.java)?.getMyUserInfo())
    }

    /**
     * Adapts the framework's protobuf callback to IMessageCallback3. It decodes the response's
     * data string into AnchorStatus with Gson and forwards it with the message code and text;
     * failures pass on only the numeric code.
     */
    private class AnchorStatusCallback(var callbackTarget: IMessageCallback3<AnchorStatus>?):
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callbackTarget?.onMessageFail(
                errorCode.code,
                e
            )
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = ServiceMessenger.gsonConvert<AnchorStatus>(response.message.data)
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = ${result} origin =${response.message.data}")
            callbackTarget?.onMessageSuccess(result, response.message.code, response.message.msg)
        }
    }

    /**
     * Same adapter as AnchorStatusCallback, but it decodes into the SidBean used by
     * requestInviteRoom.
     */
    private class SidBeanCallback(val callbackTarget: IMessageCallback3<SidBean>?): IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callbackTarget?.onMessageFail(
                errorCode.code,
                e
            )
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = ServiceMessenger.gsonConvert<SidBean>(response.message.data)
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = ${result} origin =${response.message.data}")
            callbackTarget?.onMessageSuccess(result, response.message.code, response.message.msg)
        }
    }
}
