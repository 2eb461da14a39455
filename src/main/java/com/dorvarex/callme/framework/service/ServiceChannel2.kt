/*
 * Sends protobuf-nano requests through ServiceClient, attaching a process-wide set of common
 * headers plus per-call headers. Both entry points, sendMessage and sendRequest, merge the headers
 * and hand off to doSend. doSend logs the call, supplies a retry schedule and wraps the caller's
 * callback. On failure the wrapper resends the same request while the service is not yet bound,
 * counting resends in one shared counter; otherwise the failure goes to the caller. Headers added
 * through the setters apply only to sends made after them.
 */
package com.dorvarex.callme.framework.service

import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import tv.athena.util.NetworkUtil
import com.google.protobuf.nano.MessageNano
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IMessageCusRetryCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceClient
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.AppContext

object ServiceChannel2 {

    /**
     * Common headers are copied into each sendMessage call and into sendRequest calls whose
     * request asks for them; nothing in this object removes entries.
     */
    private val clientHeaders = HashMap<String, String>()

    private var debugEnabled = true

    // 服务未绑定时重新发送的次数上限
    private var maxInitServiceRetryTimes = 50

    /**
     * Counted across all requests and never reset here. Once it reaches the limit, no later
     * request is resent on an unbound failure for the rest of the process.
     */
    private var initServiceRetryTimes = 0

    /**
     * Merges into the common headers; a key already present is overwritten by the new value.
     */
    @JvmStatic
    fun addClientHeaders(clientHeader: Map<String, String>) {
        clientHeaders.putAll(clientHeader)
    }


    /**
     * 国家码非空时写入请求头 country
     */
    @JvmStatic
    fun setCountryCode(countryCode: String?) {
        Logger2.debug("ServiceChannel", "setCountryCodeHeader countryCode = $countryCode")
        // A null or empty code leaves any earlier country header in place.
        if (!TextUtils.isEmpty(countryCode)) {
            clientHeaders["country"] = countryCode!!
        }
    }

    @JvmStatic
    fun setSimCountryCode(countryCode: String?) {
        Logger2.debug("ServiceChannel", "setSimCountryCodeHeader countryCode = $countryCode")
        // As with setCountryCode, a null or empty code keeps the previous simCountry header.
        if (!TextUtils.isEmpty(countryCode)) {
            clientHeaders["simCountry"] = countryCode!!
        }
    }

    @JvmStatic @JvmOverloads
    fun <T : MessageNano> sendMessage(
            serverName: String,
            funcName: String,
            message: MessageNano,
            callback: IMessageCallback2<T>,
            context: String = "",
            clientHeader: Map<String, String> = HashMap(),
            isRetry: Boolean = true
    ) {
        // Common headers go in first, so a per-call header with the same key replaces the common
        // value.
        val headers = HashMap<String, String>()
        headers.putAll(clientHeaders)
        if (clientHeader.isNotEmpty()) {
            headers.putAll(clientHeader)
        }
        // A zero retry count and interval make getRetryStrategy fall back to the default schedule
        // of two 3000 entries.
        doSend(context, serverName, funcName, message, headers, 0, 0, callback, isRetry)
    }


    @JvmStatic
    fun <T : MessageNano> sendRequest(req: ServiceRequest<*>, callback: IMessageCallback2<T>) {

        // Unlike sendMessage, common headers are included only when the request asks for them, and
        // the request's own retry count and interval drive the schedule; resending on an unbound
        // service stays enabled.
        doSend(req.context, req.serverName, req.funcName, req.message, buildRequestHeaders(req), req.retryTimes, req.retryInterval, callback, true)
    }


    private fun <T : MessageNano> doSend(
            context: String,
            serverName: String,
            methodName: String,
            message: MessageNano,
            clientHeader: Map<String, String>,
            retryTimes: Int,
            retryInterval: Int,
            callback: IMessageCallback2<T>,
            isRetry: Boolean
    ) {
        if (debugEnabled) {
            Logger2.info("ServiceChannel", " start send service  -----> \n context --> $context    serverName= $serverName funcName = $methodName " +
                    "retryTimes = ${retryTimes}  retryIntervalTime = ${retryInterval}" +
                    "\n message = $message   ")
            for ((key, value) in clientHeader) {
                Logger2.info("ServiceChannel", " requestParams header--> key = $key  value = $value")
            }
        }

        ServiceClient.send(
                context,
                serverName,
                methodName,
                message,
                clientHeader,
                object : IMessageCusRetryCallback<T> {
                    override fun getRetryStrategy(): Bundle {
                        val bundle = Bundle()
                        val retryStrategyList = ArrayList<Int>()
                        // Both values must be positive. For example, retryTimes 3 and
                        // retryInterval 2000 give [2000, 2000, 2000], while 0 or a negative value
                        // for either gives the default list.
                        if (retryTimes > 0 && retryInterval > 0) {
                            for (i in 0 until retryTimes) {
                                retryStrategyList.add(retryInterval)
                            }

                        }
                        if (retryStrategyList.isNotEmpty()) {
                            bundle.putIntegerArrayList("retrystrategy", retryStrategyList)
                        } else {
                            bundle.putIntegerArrayList("retrystrategy", buildDefaultRetryStrategy())
                        }

                        return bundle
                    }

                    override fun get(): T {
                        // The object handed back to the client comes from the caller's callback,
                        // not from this wrapper.
                        return callback.get()
                    }


                    override fun onMessageSuccess(response: ResponseMessage<T>) {
                        Logger2.info("ServiceChannel", " onMessageSuccess， response message --> ${response.message} resultCode = ${response.resultCode}")
                        callback.onMessageSuccess(response)
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        var isServiceBinded = false
                        if (ServiceClient.connectStatus() == ConnectStatus.BINDED) {
                            isServiceBinded = true
                        }
                        Logger2.error("ServiceChannel", " onMessageFail with retry --> errorCode = $errorCode" +
                                "  error msg = ${ex?.message} " +
                                "isServiceBinded=$isServiceBinded initServiceRetryTimes=${initServiceRetryTimes}")
                        // 服务尚未绑定且网络可用时，在上限内重新发送
                        if (isRetry && !isServiceBinded && initServiceRetryTimes < maxInitServiceRetryTimes && NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                            // The counter is shared by all requests, so after 50 resends in the
                            // process every later failure goes straight to the caller.
                            initServiceRetryTimes = (initServiceRetryTimes + 1)
                            // The resend keeps the same headers, retry values and isRetry flag,
                            // and its new wrapper reports to the same caller callback.
                            doSend(context, serverName, methodName, message, clientHeader, retryTimes, retryInterval, callback, isRetry)
                        } else {
                            // Reached when retrying is off, the service is bound, the limit is
                            // used up or no network is available; the original error and exception
                            // are passed on unchanged.
                            callback.onMessageFail(errorCode, ex)
                        }
                    }

                })
    }

    private fun buildRequestHeaders(request: ServiceRequest<*>): HashMap<String, String> {
        val headers = HashMap<String, String>()
        if (request.withCommonHeaders) {
            headers.putAll(clientHeaders)
        }
        // Request headers are added last, so they override common headers with the same key; a
        // null or empty map adds nothing.
        if (request.headers != null && request.headers!!.isNotEmpty()) {
            headers.putAll(request.headers!!)
        }
        return headers
    }


    /**
     * Used whenever the caller gives no positive retry count and interval: two retries of 3000
     * each.
     */
    private fun buildDefaultRetryStrategy(): ArrayList<Int> {
        val retryStrategyList = ArrayList<Int>()
        retryStrategyList.add(3 * 1000)
        retryStrategyList.add(3 * 1000)
        return retryStrategyList
    }
}
