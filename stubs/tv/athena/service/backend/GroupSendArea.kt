package tv.athena.service.backend

import android.util.Base64
import com.google.gson.JsonObject
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN
import java.time.LocalDate
import java.util.UUID

/**
 * Functions of the stand-in servers (see ServiceBackend) that an anchor's group send calls
 * (callme_anchor): how many group sends of each kind (0 text, 1 photo or video) the anchor has left
 * today, and the group send itself, whose messages go as the anchor's IM messages to each user online.
 */
object GroupSendArea : ServiceBackend.Area {

    /** Group sends of each kind an anchor may make a day. */
    const val TIMES_A_DAY = 3

    /** Nobody is online to send to. */
    const val CODE_NO_ONLINE_USER = 17

    /** No group send of this kind is left today. */
    const val CODE_NO_TIMES_LEFT = 19

    /** Group sends made by (anchor, kind, day). */
    val sent = HashMap<Triple<Long, Int, LocalDate>, Int>()

    /**
     * The IM content type and wire bytes of each kind of message in a group send (MsgInfoDTO.type); a gift
     * asked for is for the anchor who sends, given to each user as its toUid.
     */
    private fun content(type: Int, message: String, anchor: Long): Pair<Int, ByteArray>? = when (type) {
        0 -> 1 to message.toByteArray()
        1 -> {
            val image = com.google.gson.JsonParser.parseString(message).asJsonObject
            val json = JsonObject().apply {
                addProperty("url", image.get("url")?.asString)
                addProperty("width", image.get("width")?.asInt ?: 0)
                addProperty("height", image.get("height")?.asInt ?: 0)
            }
            2 to json.toString().toByteArray()
        }
        2 -> {
            val ask = com.google.gson.JsonParser.parseString(message).asJsonObject.apply { addProperty("toUid", anchor) }
            100008 to Base64.encode(ask.toString().toByteArray(), Base64.DEFAULT)
        }
        else -> null
    }

    private fun left(uid: Long, kind: Int) = TIMES_A_DAY - (sent[Triple(uid, kind, LocalDate.now())] ?: 0)

    override fun register(backend: ServiceBackend) {
        backend.json("callme_anchor", "queryRemainBatchSendTimes") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok((0..1).map { mapOf("type" to it, "remainTimes" to left(call.uid, it)) })
        }

        backend.json("callme_anchor", "batchSendMessage") { call ->
            val kind = call.long("signType").toInt()
            when {
                call.uid == 0L -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                left(call.uid, kind) <= 0 -> backend.error(CODE_NO_TIMES_LEFT, "no group sends left today")
                else -> sendToOnline(backend, call, kind)
            }
        }
    }

    private fun sendToOnline(backend: ServiceBackend, call: ServiceBackend.Call, kind: Int): ServiceBackend.Reply {
        val online = backend.store.users.values
            .filter { (it.get("lastOnlineTime")?.asLong ?: 0L) > 0L && it.get("uid").asLong != call.uid }
            .map { it.get("uid").asLong }
        if (online.isEmpty()) return backend.error(CODE_NO_ONLINE_USER, "no user online")
        val messages = call.params.getAsJsonArray("msgList")?.map { it.asJsonObject }.orEmpty()
        for (to in online) {
            for (item in messages) {
                val (type, bytes) = content(item.get("type").asInt, item.get("message")?.asString ?: "", call.uid) ?: continue
                val wire = JsonObject().apply {
                    addProperty("uuid", UUID.randomUUID().toString())
                    addProperty("sender", "user:${call.uid}")
                    addProperty("receiver", "user:$to")
                    addProperty("type", type)
                    addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    addProperty("appExtra", item.get("extension")?.asString ?: "")
                    addProperty("timestamp", System.currentTimeMillis())
                    add("kvExtra", JsonObject())
                }
                ImArea.deliver(backend, to, wire)
            }
        }
        sent.merge(Triple(call.uid, kind, LocalDate.now()), 1, Int::plus)
        return backend.ok(null)
    }
}
