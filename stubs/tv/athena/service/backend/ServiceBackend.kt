package tv.athena.service.backend

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceClient

/**
 * Stand-in for the app servers behind the service long connection (callme_*, lpf*,
 * dating_user_relation, turnover_in_im and the svc_callme_cast pushes), which can't be had. One
 * small server in process: it keeps its data in memory (BackendStore, seeded from seed.json
 * beside it), answers each (service, function) from the request and that data, and pushes
 * unicasts and broadcasts through ServiceClient where a server would. Each area of the app adds
 * the functions it calls as an Area listed in `areas`.
 */
object ServiceBackend {

    /** A request as it reaches the server: who sent it, to what, its encoded message and headers. */
    class Call(
        val uid: Long,
        val serverName: String,
        val funcName: String,
        val request: ByteArray,
        val headers: Map<String, String>
    ) {
        /** The JSON parameters a CommonPbRequest carries; an empty object when it carries none. */
        val params: JsonObject by lazy {
            val data = MessageNano.mergeFrom(CommonPbConfig.CommonPbRequest(), request).data
            val json = if (data.isBlank()) null else JsonParser.parseString(data)
            if (json != null && json.isJsonObject) json.asJsonObject else JsonObject()
        }

        fun long(name: String): Long = params.get(name)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L

        fun string(name: String): String? = params.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }

    /** The answer of a JSON function: the server's code and message, and the data sent as JSON. */
    class Reply(val code: Int, val msg: String, val data: Any?)

    /** The request could not be served at all: the transport reports it as a failure. */
    class Failure(val code: Int, message: String) : Exception(message)

    /** The functions of one area of the app. */
    interface Area {
        fun register(backend: ServiceBackend)
    }

    const val CODE_OK = 0
    const val CODE_NOT_LOGGED_IN = 401
    const val CODE_NOT_FOUND = 404
    const val CODE_SERVER_ERROR = 500
    const val CODE_NO_FUNCTION = 501

    val gson = Gson()

    val store = BackendStore.load()

    private val handlers = HashMap<String, (Call) -> ByteArray>()

    private val areas: List<Area> = listOf(
        StartArea,
        ImArea,
        OnlineUserArea,
        GuestArea,
        UpdateArea,
        HostHomeArea,
        ChatHomeArea,
        WalletArea,
        HostMatchArea,
        LiveArea,
        PersonalArea,
        IncomeArea,
        ApplyArea,
        TurnoverArea,
        RecordArea,
        LivePlatformArea,
        RoomAdminArea,
        FeedbackArea,
        AnchorSideArea,
        GroupSendArea,
        ChatRewardArea,
        LiveCardArea,
    )

    init {
        areas.forEach { it.register(this) }
    }

    fun ok(data: Any?) = Reply(CODE_OK, "success", data)

    fun error(code: Int, msg: String) = Reply(code, msg, null)

    /** A function of a callme_* server: JSON in a CommonPbRequest, JSON back in a CommonPbResponse. */
    fun json(serverName: String, funcName: String, handler: (Call) -> Reply) {
        handlers["$serverName/$funcName"] = { call ->
            val reply = handler(call)
            val response = CommonPbConfig.CommonPbResponse()
            response.code = reply.code
            response.msg = reply.msg
            response.data = when (reply.data) {
                null -> ""
                else -> gson.toJson(reply.data)
            }
            MessageNano.toByteArray(response)
        }
    }

    /** A function of an lpf* server: its own request message in, its own response message back. */
    fun <Q : MessageNano> proto(serverName: String, funcName: String, request: () -> Q, handler: (Call, Q) -> MessageNano) {
        handlers["$serverName/$funcName"] = { call ->
            MessageNano.toByteArray(handler(call, MessageNano.mergeFrom(request(), call.request)))
        }
    }

    /** A function whose request and answer are bytes of the server's own form. */
    fun raw(serverName: String, funcName: String, handler: (Call) -> ByteArray) {
        handlers["$serverName/$funcName"] = handler
    }

    fun handle(call: Call): ByteArray {
        val handler = handlers["${call.serverName}/${call.funcName}"]
            ?: throw Failure(CODE_NO_FUNCTION, "no function ${call.serverName}.${call.funcName}")
        return synchronized(this) {
            // The servers know every account the login server made: its record is made on its first call.
            if (call.uid != 0L) store.userOrNew(call.uid, call.headers["country"])
            try {
                handler(call)
            } catch (e: Failure) {
                throw e
            } catch (e: Exception) {
                throw Failure(CODE_SERVER_ERROR, "${call.serverName}.${call.funcName} failed: $e")
            }
        }
    }

    /** Pushes data to one user, as service serviceName, function funcName. */
    fun unicast(uid: Long, serviceName: String, funcName: String, data: ByteArray) =
        ServiceClient.deliverUnicast(uid, serviceName, funcName, data)

    /** Pushes data to every subscriber of a group. */
    fun broadcast(groupType: Long, groupId: Long, strGroupId: String, serviceName: String, funcName: String, data: ByteArray) =
        ServiceClient.deliverBroadcast(groupType, groupId, strGroupId, serviceName, funcName, data)

    /** A svc_callme_cast push: the event's JSON in a Broadcast.BroadcastMessage. */
    fun cast(uid: Long, funcName: String, event: Any) {
        val message = Broadcast.BroadcastMessage()
        message.msgType = funcName
        message.data = gson.toJson(event)
        unicast(uid, "svc_callme_cast", funcName, MessageNano.toByteArray(message))
    }
}
