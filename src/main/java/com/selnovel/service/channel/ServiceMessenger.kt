/*
 * Sends requests to remote services and turns their replies into plain callbacks. Every send path
 * puts a string, either given as is or built from a map by mapToJson, into the data field of a new
 * CommonPbRequest, and hands it with a callback to ServiceChannel2.sendMessage. The nested
 * callbacks implement IMessageCallback2<CommonPbResponse>. On success they run the reply's data
 * string through gsonConvert and pass the result, with the reply's code and msg, to a caller's
 * IMessageCallback3 or lambda; on failure they pass on the failure code. Most of them parse with a
 * TypeToken<Any> subclass and so get Gson's generic maps, lists, strings and numbers, while
 * TypedCallback parses into a type captured from the caller's reified type argument. The object
 * keeps no state beyond its log tag, and each conversion creates its own Gson instance.
 */
package com.selnovel.service.channel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbRequest
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import java.lang.reflect.Type
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 业务线调用服务发送消息的相关工具类
 */
object ServiceMessenger{

    /**
     * Tag for every Logger2 call in this object, including the calls made inside the nested
     * callbacks.
     */
    private const val LOG_TAG = "ServiceWorker"

    @JvmStatic
    @JvmOverloads
    fun sendMap(serverName: String, functionName: String, messageMap : Map<String, *>, context: String = "",  clientHeader: Map<String, String> = HashMap()) {
        // LoggingCallback implements IMessageCallback2<CommonPbResponse>, so T is inferred as
        // CommonPbResponse, and this compiles only because that type meets sendMessage's
        // MessageNano bound.
        sendMessage(serverName, functionName, mapToJson(messageMap), createLogCallback(), context, clientHeader)
    }

    /**
     * 给远端发消息
     **/
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendMessage(serverName: String, functionName: String, message: String, callback: IMessageCallback2<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) {

        // Each call builds a new request and sets only its data field; every other field keeps the
        // default of a newly made CommonPbRequest.
        val request = CommonPbRequest()
        request.data = message

        // The request, callback and optional arguments go to ServiceChannel2 unchanged. Delivery,
        // the meaning of retry and when the callback runs are decided there.
        ServiceChannel2.sendMessage(serverName, functionName, request, callback, context, clientHeader, retry)
    }

    /**
     * Sends the message and hands the reply to an IMessageCallback3, its data parsed from JSON
     * into T.
     */
    inline fun <reified T> sendMessage(serverName: String, functionName: String, message: String, callback: IMessageCallback3<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, message, TypedCallback(callback, object : TypeToken<T>() {}.type), context, clientHeader, retry)

    /**
     * Map form of the typed send. The map is serialised by mapToJson first, then the reply is
     * parsed into T as in the string form. For example, with T = List<Long> the anonymous
     * TypeToken subclass records List<Long> through the reified type, so Gson builds Long elements
     * rather than the Double values an Object parse would give.
     */
    inline fun <reified T> sendMessage(serverName: String, functionName: String, messageMap: Map<String, *>, callback: IMessageCallback3<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, mapToJson(messageMap), TypedCallback(callback, object : TypeToken<T>() {}.type), context, clientHeader, retry)

    /** sendMessage under the names its callers use. */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> send(serverName: String, functionName: String, message: String, callback: IMessageCallback2<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, message, callback, context, clientHeader, retry)

    /**
     * Same pass-through as send: every argument, retry included, goes to sendMessage unchanged,
     * and nothing checks that message is valid JSON.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendJson(serverName: String, functionName: String, message: String, callback: IMessageCallback2<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, message, callback, context, clientHeader, retry)

    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendWithCallback(serverName: String, functionName: String, message: String, callback: IMessageCallback2<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, message, callback, context, clientHeader, retry)

    /**
     * Also forwards to sendMessage unchanged. Nothing here distinguishes a query from any other
     * send.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendQueryServiceMessage(serverName: String, functionName: String, message: String, callback: IMessageCallback2<T>, context: String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true) =
        sendMessage(serverName, functionName, message, callback, context, clientHeader, retry)

    /**
     * Unlike sendMap, the reply goes to the caller's callback and retry can be chosen.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano> sendMapWithCallback(serverName: String, functionName: String, messageMap : Map<String, *>, callback: IMessageCallback2<T>, context:String = "", clientHeader: Map<String, String> = HashMap(), retry: Boolean = true){

        // This is the same as sendMessage except that the map is serialised first through mapToJson,
        // so an empty map or a failed serialisation still sends a request with empty data.
        val request = CommonPbRequest()
        request.data = mapToJson(messageMap)

        // Goes straight to ServiceChannel2 rather than through sendMessage, so any change to how
        // sendMessage builds its request must be repeated here to keep both paths alike.
        ServiceChannel2.sendMessage(serverName, functionName, request, callback, context, clientHeader, retry)
    }

    @PublishedApi
    internal fun mapToJson(map: Map<String, *>): String {
        // An empty map returns an empty string without creating a Gson, so the request data is
        // empty rather than "{}".
        return if (map.isNotEmpty()) {
            try {
                // Uses a new Gson with default settings on each call. Only JsonIOException is
                // caught, so any other exception thrown during serialisation reaches whoever
                // called the send method.
                Gson().toJson(map)
            } catch (e: JsonIOException) {
                // The whole map is logged and the stack trace printed, then an empty string is
                // returned, so the send still goes ahead with empty data.
                Logger2.error(LOG_TAG, " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Builds a new LoggingCallback for each sendMap call.
     */
    private fun createLogCallback() = LoggingCallback()

    /**
     * Each of these subclasses fixes TypeToken's type argument to Any, so .type is
     * java.lang.Object. With that type Gson parses into its generic forms: objects become
     * LinkedTreeMap, arrays become ArrayList, numbers become Double. For example, data {"n":1}
     * becomes a map whose "n" is 1.0.
     */
    open class DlThrowableGsonCallbackType : TypeToken<Any>()
    open class ThrowableReportCallbackType : TypeToken<Any>()
    open class ThrowableNoticeCallbackType : TypeToken<Any>()


    /**
     * A subclass is needed because TypeToken's constructor reads the generic superclass of the
     * concrete instance. The callbacks create a new instance on every parse.
     */
    open class ForwardingCallbackType: TypeToken<Any>()
    open class ForwardingDataCallbackType : TypeToken<Any>()
    open class ForwardingValueCallbackType : TypeToken<Any>()
    open class ForwardingEventCallbackType : TypeToken<Any>()

    open class ForwardingUpdateCallbackType: TypeToken<Any>()
    open class ForwardingSignalCallbackType: TypeToken<Any>()
    open class ForwardingNoticeCallbackType: TypeToken<Any>()
    open class ForwardingReplyCallbackType: TypeToken<Any>()

    open class ForwardingResultCallbackType: TypeToken<Any>()
    open class ForwardingPayloadCallbackType: TypeToken<Any>()
    open class ForwardingStatusCallbackType: TypeToken<Any>()

    /**
     * Used by GsonCallback and FunctionGsonCallback. It resolves to Object like the rest, so the
     * name alone does not change what gets parsed.
     */
    open class GsonCallbackType: TypeToken<Any>()
    open class FunctionGsonCallbackType: TypeToken<Any>()

    /**
     * 添加一个应该传入Gson格式的Callback
     */
    class GsonCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        // Returns a new, empty CommonPbResponse on every call; no instance is kept between
        // replies.
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        // Helper behind get(); it keeps no reference to what it creates.
        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        // Only the failure's code reaches the caller, and the rest of the ServiceFailResult is
        // dropped. With a null callback both this and the success path do nothing.
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        // The reply is parsed as Object. If gsonConvert cannot parse it, resultData is null, yet
        // onMessageSuccess is still called with the server's code and msg, so a null result does
        // not by itself mean failure.
        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, GsonCallbackType().type)
            // The debug line carries the raw data string, so a large reply is logged in full.
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }


    /**
     * The fully qualified com.selnovel.service.channel.IMessageCallback3 is a different type from
     * the imported com.selnovel.service.callback.IMessageCallback3 used by GsonCallback and the
     * Forwarding callbacks. An explicit import takes precedence over a same-package name, so these
     * qualified names are what select the channel-package type.
     */
    class DlThrowableGsonCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        /**
         * Same fresh-response behaviour as GsonCallback.get.
         */
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        /**
         * Instead of the raw exception, the caller receives a DlThrowable built from the failure
         * code, the msg of a newly made CommonPbResponse (there is no reply on failure), the group
         * name and description given at construction, and the original exception.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        /**
         * Success works as in GsonCallback. serviceGroupName and serviceDescription are used only
         * on the failure path.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, DlThrowableGsonCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Parses the reply's JSON data into the type given and hands it on with the server's code and
     * message; a failure passes on its code.
     */
    class TypedCallback<T>(private val callback: IMessageCallback3<T>, private val type: Type) : IMessageCallback2<CommonPbResponse> {
        /**
         * Like the other callbacks, it returns a new empty response each time.
         */
        override fun get(): CommonPbResponse = CommonPbResponse()

        /**
         * callback is non-null here, unlike in the Any-typed callbacks, so there is no ?. and the
         * caller is always told of a failure.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback.onMessageFail(errorCode.code, ex)
        }

        /**
         * type comes from the reified TypeToken in the inline sendMessage overloads, for example
         * List<Long>. A JsonSyntaxException still produces null, so the caller must treat T as
         * nullable on success.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            // gsonConvert's R is inferred as T here. The unchecked cast inside it is sound only
            // because the inline overloads build both type and T from the same reified argument.
            val resultData: T? = ServiceMessenger.gsonConvert(response.message.data, type)
            callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }
    }

    /**
     * 通过函数回调返回结果的Callback
     */

    class FunctionGsonCallback(private val onFailure: (Int, Exception?) -> Unit, private val onSuccess: (Any?, Int, String) -> Unit) : IMessageCallback2<CommonPbResponse> {

        /**
         * Same fresh-response behaviour as the other callbacks.
         */
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        /**
         * Both lambdas are non-null constructor arguments, so failures and successes always reach
         * the caller.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            onFailure.invoke(errorCode.code, e)
        }

        /**
         * onSuccess receives an Object parse, so a reply of [1,2] arrives as an ArrayList holding
         * 1.0 and 2.0.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, FunctionGsonCallbackType().type)
            Logger2.debug(LOG_TAG, " resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            onSuccess.invoke(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * 解析失败时返回null
     */
    inline fun <reified R> gsonConvert(source: String): R? = gsonConvert(source, object : TypeToken<R>() {}.type)

    @PublishedApi
    internal fun <R> gsonConvert(source: String, type: Type): R? {
        Logger2.info(LOG_TAG, "gsonConvert type R is ${Any::class.java.simpleName}")
        // Starts as null so that a caught parse error falls through to return null.
        var resultData: R? = null
        try {
            // A new default Gson is made per call, and its result is cast to R without a check, so
            // type must match R.
            resultData = Gson().fromJson<R>(source, type)
        } catch (e: JsonSyntaxException) {
            Logger2.error(LOG_TAG, " gsonConvert  error, source json --> $source")
            e.printStackTrace()
        }
        // Either the parsed value or null; the caller cannot tell a parse error from a parsed JSON
        // null.
        return resultData
    }


    /**
     * 默认Callback，只打印日志
     */
    class LoggingCallback : IMessageCallback2<CommonPbResponse> {

        /**
         * Same fresh-response behaviour as the other callbacks.
         */
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        /**
         * Failures are only logged, with the ServiceFailResult and the exception's message;
         * nothing is rethrown or passed on.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            Logger2.error(LOG_TAG, "onMessageFail errorCode--> $errorCode,msg = --> ${e?.message}")
        }

        /**
         * Success only logs the reply message. Its data is never parsed and nothing is passed on.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            Logger2.error(LOG_TAG, "onMessageSuccess response --> ${response.message}  ")
        }
    }

    /**
     * Behaves like GsonCallback: the callback may be null, a failure passes on its code, and
     * success parses the data as Object. Only the TypeToken subclass differs, and it also resolves
     * to Object.
     */
    class ForwardingCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            // A new ForwardingCallbackType is built on each reply just to read its type.
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingDataCallbackType.
     */
    class ForwardingDataCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingDataCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingValueCallbackType, so the result has the
     * same generic shape.
     */
    class ForwardingValueCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingValueCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingEventCallbackType.
     */
    class ForwardingEventCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingEventCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingUpdateCallbackType; a null callback
     * silently drops both outcomes.
     */
    class ForwardingUpdateCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingUpdateCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingSignalCallbackType.
     */
    class ForwardingSignalCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingSignalCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingNoticeCallbackType.
     */
    class ForwardingNoticeCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingNoticeCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingReplyCallbackType; a parse error still
     * ends in onMessageSuccess with null data.
     */
    class ForwardingReplyCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingReplyCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingResultCallbackType.
     */
    class ForwardingResultCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingResultCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingPayloadCallbackType.
     */
    class ForwardingPayloadCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingPayloadCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ForwardingCallback, parsing with ForwardingStatusCallbackType.
     */
    class ForwardingStatusCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ForwardingStatusCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same shape as DlThrowableGsonCallback: a channel-package IMessageCallback3 that may be null,
     * a DlThrowable on failure and an Object parse on success, here through ThrowableCallbackType.
     */
    class ThrowableCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The DlThrowable's message comes from a new CommonPbResponse, so it holds that type's
            // default msg rather than anything from the server.
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ThrowableCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ThrowableCallback, parsing with ErrorContextCallbackType.
     */
    class ErrorContextCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ErrorContextCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ThrowableCallback, parsing with ErrorDetailCallbackType; group name and description
     * reach the caller only inside the DlThrowable on failure.
     */
    class ErrorDetailCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ErrorDetailCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ThrowableCallback, parsing with ErrorReportCallbackType.
     */
    class ErrorReportCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ErrorReportCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as FunctionGsonCallback, with both lambdas required, parsing with
     * FunctionForwardingCallbackType.
     */
    class FunctionForwardingCallback(private val onFailure: (Int, Exception?) -> Unit, private val onSuccess: (Any?, Int, String) -> Unit) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            onFailure.invoke(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, FunctionForwardingCallbackType().type)
            Logger2.debug(LOG_TAG, " resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            onSuccess.invoke(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ThrowableCallback, parsing with ThrowableReportCallbackType.
     */
    class ThrowableReportCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ThrowableReportCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * Same as ThrowableCallback, parsing with ThrowableNoticeCallbackType.
     */
    class ThrowableNoticeCallback(private val callback: com.selnovel.service.channel.IMessageCallback3<Any>?, private val serviceGroupName: String, private val serviceDescription: String) : IMessageCallback2<CommonPbResponse> {

        override fun get(): CommonPbResponse {
            return newMessage()
        }

        fun newMessage(): CommonPbResponse {
            return CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, newMessage().msg, serviceGroupName, serviceDescription, e))
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val resultData: Any? = ServiceMessenger.gsonConvert(response.message.data, ThrowableNoticeCallbackType().type)
            Logger2.debug(LOG_TAG, "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

    }

    /**
     * These are final, unlike the open types above, but each still resolves to Object and gives
     * the same generic parse.
     */
    class ThrowableCallbackType : TypeToken<Any>()
    class ErrorContextCallbackType : TypeToken<Any>()
    class ErrorDetailCallbackType : TypeToken<Any>()
    class ErrorReportCallbackType : TypeToken<Any>()
    class FunctionForwardingCallbackType : TypeToken<Any>()
}
