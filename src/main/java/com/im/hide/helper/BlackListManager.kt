/*
 * Adds or removes a user id on the server-side blacklist by sending a request to the
 * "dating_user_relation" service through ServiceMessenger, then reports the outcome to an
 * IMessageCallback3<Boolean>. Each public method first calls checkNetwork; when offline, a toast
 * is shown, no request is sent and the caller's callback is never invoked. The id is sent as a
 * one-entry JSON object, so lId 42 becomes {"lId":42}. An anonymous IMessageCallback2 supplies an
 * empty response template. It turns the reply's data string into a Boolean with Gson and forwards
 * it with the server's code and message, and it wraps transport failures in a DlThrowable tagged
 * with the module and method names.
 */
package com.im.hide.helper

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.im.hide.ResourceIds
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

object BlackListManager {
    /**
     * Requests that lId be added to the blacklist; the result arrives asynchronously through
     * callback, and when the network check fails nothing is called back at all.
     */
    fun addBlackList(lId: Long, callback: IMessageCallback3<Boolean>) {
        if (!checkNetwork()) {
            return
        }
        val messageMap = hashMapOf("lId" to lId)
        // Keeps "{}" if Gson throws JsonIOException, so the request is still sent with an empty
        // object and the error is only logged.
        var json = "{}"
        if (messageMap.isNotEmpty()) {
            try {
                json = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        // The module and method strings pick the server endpoint and are repeated in the
        // DlThrowable so a failure can be traced to this call; the trailing empty string and empty
        // HashMap are passed through unchanged.
        ServiceMessenger.sendMessage(
            "dating_user_relation",
            "addBlackList",
            json,
            object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                // Builds a new empty response instance on every call, so nothing read from it
                // carries data from a previous reply.
                override fun get(): CommonPbConfig.CommonPbResponse {
                    return CommonPbConfig.CommonPbResponse()
                }

                // The transport's resultCode becomes both the callback's error code and the
                // DlThrowable's code, and the original exception is kept as its cause.
                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    callback?.onMessageFail(
                        errorCode.resultCode,
                        DlThrowable(
                            errorCode.resultCode,
                            this.get().msg,
                            "dating_user_relation",
                            "addBlackList",
                            e
                        )
                    )
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    val data = response.message.data
                    val type = object : TypeToken<Boolean>() {}.type
                    Logger2.debug("ServiceWorker", "gsonConvert type R is ${Boolean::class.javaObjectType.simpleName}")
                    // A data string of "true" yields true. Text that Gson cannot parse is logged
                    // and yields null instead of failing, so callers must accept a null response
                    // even on success.
                    val resultJson: Boolean? = try {
                        Gson().fromJson<Boolean>(data, type)
                    } catch (e: JsonSyntaxException) {
                        Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                        e.printStackTrace()
                        null
                    }
                    Logger2.info(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = $resultJson origin =${response.message.data}"
                    )
                    // Reached whenever the transport succeeds, whatever response.message.code
                    // holds; a caller that cares about server-side rejection has to inspect code
                    // itself.
                    callback?.onMessageSuccess(
                        resultJson,
                        response.message.code,
                        response.message.msg
                    )
                }
            },
            ""
            , HashMap()
        )
    }

    /**
     * Same flow as addBlackList, including the silent return when offline, but sends to the
     * "delBlackList" method to remove lId from the blacklist.
     */
    fun delBlackList(lId: Long, callback: IMessageCallback3<Boolean>) {
        if (!checkNetwork()) {
            return
        }
        val messageMap = hashMapOf("lId" to lId)
        var json = "{}"
        if (messageMap.isNotEmpty()) {
            try {
                json = Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        ServiceMessenger.sendMessage(
            "dating_user_relation",
            "delBlackList",
            json,
            object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                override fun get(): CommonPbConfig.CommonPbResponse {
                    return CommonPbConfig.CommonPbResponse()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    callback?.onMessageFail(
                        errorCode.resultCode,
                        DlThrowable(
                            errorCode.resultCode,
                            this.get().msg,
                            "dating_user_relation",
                            "delBlackList",
                            e
                        )
                    )
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    val data = response.message.data
                    val type = object : TypeToken<Boolean>() {}.type
                    Logger2.debug("ServiceWorker", "gsonConvert type R is ${Boolean::class.javaObjectType.simpleName}")
                    // Same conversion as in addBlackList: parsable data gives its Boolean,
                    // unparsable data gives a logged null.
                    val resultJson: Boolean? = try {
                        Gson().fromJson<Boolean>(data, type)
                    } catch (e: JsonSyntaxException) {
                        Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                        e.printStackTrace()
                        null
                    }
                    Logger2.info(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = $resultJson origin =${response.message.data}"
                    )
                    callback?.onMessageSuccess(
                        resultJson,
                        response.message.code,
                        response.message.msg
                    )
                }
            },
            ""
            , HashMap()
        )
    }

    /**
     * Reads connectivity from the application context. The toast is shown here as a side effect,
     * so the public methods can simply return when this is false.
     */
    private fun checkNetwork(): Boolean {
        val networkAvailable = NetworkUtil.isNetworkAvailable(AppConfig2.getAppContext())
        if (!networkAvailable) {
            ToastUtil.showToast(ResourceIds.StringRes2.no_network_try_later)
        }
        return networkAvailable
    }
}
