package tv.athena.service.api

import android.os.Handler
import android.os.Looper
import com.google.protobuf.nano.MessageNano
import java.util.concurrent.CopyOnWriteArraySet
import tv.athena.auth.api.AuthState
import tv.athena.core.sly.Sly
import tv.athena.service.api.event.BroadcastMessage
import tv.athena.service.api.event.UnicastMessage
import tv.athena.service.backend.ServiceBackend

/**
 * Stand-in for the service long connection of the athena service SDK (the servers behind it
 * can't be had). A request is encoded as the SDK would put it on the wire and handed, in process,
 * to ServiceBackend; its answer is decoded into the callback's message on the main thread. Pushes
 * of the backend reach the app as UnicastMessage and BroadcastMessage on Sly, a broadcast only
 * for the groups subscribed here. The connection is BINDED to the account the login server
 * accepted.
 */
object ServiceClient {

    /** Result code of a request the server answered. */
    const val RESULT_OK = 200

    private val mainHandler = Handler(Looper.getMainLooper())
    private val groups = CopyOnWriteArraySet<SubscribeGroup>()
    private val strGroups = CopyOnWriteArraySet<String>()
    private val defaultHeaders = HashMap<String, String>()

    /**
     * The user the connection is bound to: the account the login server accepted (logged in, or
     * still confirming the app's own login), else 0.
     */
    val uid: Long
        get() = if (AuthState.getStatus() != AuthState.LOGOUT) AuthState.getUid() else 0L

    var appId = 0L
        private set

    @JvmStatic
    fun connectStatus(): ConnectStatus = if (uid != 0L) ConnectStatus.BINDED else ConnectStatus.UNBIND

    @JvmStatic
    fun <T : MessageNano> send(
        context: String,
        serverName: String,
        funcName: String,
        message: MessageNano,
        headers: Map<String, String>,
        callback: IMessageCallback<T>
    ) {
        val request = MessageNano.toByteArray(message)
        val call = ServiceBackend.Call(uid, serverName, funcName, request, defaultHeaders + headers)
        mainHandler.post {
            val answer = try {
                ServiceBackend.handle(call)
            } catch (e: ServiceBackend.Failure) {
                callback.onMessageFail(ServiceFailResult(e.code, e.message ?: ""), e)
                return@post
            }
            val response = MessageNano.mergeFrom(callback.get(), answer)
            callback.onMessageSuccess(ResponseMessage(response, RESULT_OK, "success", context))
        }
    }

    /** A request whose message is raw bytes; the answer's bytes are unpacked into callback.get(). */
    @JvmStatic
    fun <T : IByteArrayCusRetryCallback.UnPack> send(
        context: String,
        serverName: String,
        funcName: String,
        data: ByteArray,
        headers: Map<String, String>,
        callback: IByteArrayCusRetryCallback<T>
    ) {
        val call = ServiceBackend.Call(uid, serverName, funcName, data, defaultHeaders + headers)
        mainHandler.post {
            val answer = try {
                ServiceBackend.handle(call)
            } catch (e: ServiceBackend.Failure) {
                callback.onMessageFail(ServiceFailResult(e.code, e.message ?: ""), e)
                return@post
            }
            val response = callback.get().apply { unpack(answer) }
            callback.onMessageSuccess(ResultWrapper(RESULT_OK, "success", response))
        }
    }

    @JvmStatic
    fun subscribeBroadcast(subscribeGroups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) {
        groups.addAll(subscribeGroups)
        mainHandler.post { callback?.onSuccess("", RESULT_OK) }
    }

    @JvmStatic
    fun unsubscribeBroadcast(subscribeGroups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) {
        groups.removeAll(subscribeGroups.toSet())
        mainHandler.post { callback?.onSuccess("", RESULT_OK) }
    }

    @JvmStatic
    fun subscribe(subscribeGroups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) =
        subscribeBroadcast(subscribeGroups, callback)

    @JvmStatic
    fun unsubscribe(subscribeGroups: List<SubscribeGroup>, callback: ISubscribeGroupTypeCallback?) =
        unsubscribeBroadcast(subscribeGroups, callback)

    @JvmStatic
    fun subscribeStrBroadcast(groupIds: Set<String>, callback: ISubscribeGroupTypeCallback?) {
        strGroups.addAll(groupIds)
        mainHandler.post { callback?.onSuccess("", RESULT_OK) }
    }

    @JvmStatic
    fun unsubscribeStrBroadcast(groupIds: Set<String>, callback: ISubscribeGroupTypeCallback?) {
        strGroups.removeAll(groupIds)
        mainHandler.post { callback?.onSuccess("", RESULT_OK) }
    }

    /** A push of the servers to one user; it reaches the app when that user is bound here. */
    fun deliverUnicast(toUid: Long, serviceName: String, funcName: String, data: ByteArray) {
        if (toUid == 0L || toUid != uid) return
        mainHandler.post { Sly.postMessage(UnicastMessage(serviceName, funcName, data, toUid)) }
    }

    /** A push of the servers to a group; it reaches the app when the group is subscribed here. */
    fun deliverBroadcast(groupType: Long, groupId: Long, strGroupId: String, serviceName: String, funcName: String, data: ByteArray) {
        val subscribed = if (strGroupId.isEmpty()) groups.contains(SubscribeGroup(groupType, groupId)) else strGroups.contains(strGroupId)
        if (!subscribed) return
        mainHandler.post { Sly.postMessage(BroadcastMessage(groupType, groupId, strGroupId, serviceName, funcName, data)) }
    }

    internal fun configure(appId: Long, headers: Map<String, String>) {
        this.appId = appId
        defaultHeaders.putAll(headers)
    }
}
