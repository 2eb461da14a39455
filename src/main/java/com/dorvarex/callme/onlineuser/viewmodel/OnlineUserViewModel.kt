/*
 * Requests online users from the "callme_anchor" service, sending lastId as the only map field.
 * The JSON in the response's data field is parsed into OnlineUserResp and published on
 * resultLiveData. The caller's getSuccess runs only after that value is set. A nonzero code, empty
 * data, a JSON syntax error or a transport failure each go to getFail with a short reason string
 * instead. In those cases resultLiveData keeps its previous value.
 */
package com.dorvarex.callme.onlineuser.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.onlineuser.callback.IOnlineUserCallback
import com.dorvarex.callme.onlineuser.model.OnlineUserResp
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class OnlineUserViewModel : ViewModel() {
    companion object {
        /**
         * Holds the generic type that Gson needs; as an object it is created once and reused by
         * every query.
         */
        private object OnlineUserRespTypeToken : TypeToken<OnlineUserResp>()
    }

    val resultLiveData: MutableLiveData<OnlineUserResp> = MutableLiveData()

    fun queryOnlineUsers(lastId: String, callback: IOnlineUserCallback) {
        val map = HashMap<String, String>()
        map["lastId"] = lastId

        ServiceMessenger.sendMapWithCallback("callme_anchor", "queryOnlineUserList", map,
                object : IMessageCallback2<CommonPbResponse> {
                    override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
                        Logger2.info("OnlineUserViewModels", "getResource onMessageSuccess response = " + response.message.toString() + " code:" + response.message.code)

                        try {
                            // Only code 0 with non-empty data succeeds. Code 0 with empty data
                            // still fails, with the reason "codes:0".
                            if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                                var token = OnlineUserRespTypeToken.type
                                var onlineUserResp: OnlineUserResp = Gson().fromJson<OnlineUserResp>(response.message.data, token)
                                // Assigning value uses LiveData.setValue, which must run on the
                                // main thread, so this callback has to be delivered there.
                                resultLiveData.value = onlineUserResp
                                callback.getSuccess()
                            } else {
                                callback.getFail("codes:" + response.message.code)
                            }
                        } catch (e: JsonSyntaxException) {
                            Logger2.warn("OnlineUserViewModels", "JsonSyntaxException")
                            callback.getFail("JsonSyntaxException")
                            e.printStackTrace()
                        }
                    }

                    override fun onMessageFail(resultFail: ServiceFailResult, reason: Exception?) {
                        // The reason may be null, in which case the text "null" ends the log line
                        // and the failure string.
                        Logger2.info("OnlineUserViewModels", "getUserInfo onMessageFail :" + reason?.message)
                        callback.getFail("getUserInfo onMessageFail :" + reason?.message)
                    }

                    override fun get(): CommonPbResponse {
                        return CommonPbResponse()
                    }
                })
    }

}
