package tv.athena.service.backend

import com.google.gson.JsonObject
import tv.athena.service.api.ServiceClient
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the chat calls: the IM server that
 * carries messages between users (hummer_im), the users' blacklists (dating_user_relation) and an
 * anchor's business cards (callme_anchor sendBusinessCard).
 * A message to a user is pushed to them at once when they are connected, else it waits in their
 * mailbox until they pull it; a user refuses the messages of those on their blacklist.
 */
object ImArea : ServiceBackend.Area {

    const val CODE_BAD_MESSAGE = 400
    const val CODE_SENDER_MISMATCH = 403
    const val CODE_BLOCKED = 3001

    /** Messages waiting for each user, in the IM's wire form. */
    val mailboxes = HashMap<Long, MutableList<JsonObject>>()

    /** The users each user has blocked. */
    val blacklists = HashMap<Long, MutableSet<Long>>()

    override fun register(backend: ServiceBackend) {
        backend.json("hummer_im", "sendMessage") { call ->
            val message = call.params
            val sender = message.get("sender")?.asString
            val receiver = message.get("receiver")?.asString
            when {
                call.uid == 0L -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                sender == null || receiver == null -> backend.error(CODE_BAD_MESSAGE, "no sender or receiver")
                sender != "user:${call.uid}" -> backend.error(CODE_SENDER_MISMATCH, "sender is not the caller")
                receiver.startsWith("user:") && blacklists[receiver.removePrefix("user:").toLong()]?.contains(call.uid) == true ->
                    backend.error(CODE_BLOCKED, "blocked by the receiver")
                else -> {
                    if (receiver.startsWith("user:")) deliver(backend, receiver.removePrefix("user:").toLong(), message)
                    if (receiver.startsWith("user:")) ChatRewardArea.onMessage(backend, call.uid, receiver.removePrefix("user:").toLong(), message)
                    backend.ok(null)
                }
            }
        }

        backend.json("hummer_im", "pullMessages") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mailboxes.remove(call.uid) ?: emptyList<JsonObject>())
        }

        backend.json("dating_user_relation", "addBlackList") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else {
                blacklists.getOrPut(call.uid) { HashSet() }.add(call.long("lId"))
                backend.ok(true)
            }
        }

        // An anchor hands a user another user's business card (the card itself goes as her IM message).
        backend.json("callme_anchor", "sendBusinessCard") { call ->
            when {
                backend.store.user(call.uid)?.get("type")?.asInt != BackendStore.ANCHOR -> backend.error(403, "only an anchor sends cards")
                backend.store.user(call.long("fromUid")) == null || backend.store.user(call.long("toUid")) == null ->
                    backend.error(ServiceBackend.CODE_NOT_FOUND, "no such user")
                else -> backend.ok(null)
            }
        }

        backend.json("dating_user_relation", "delBlackList") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else {
                blacklists[call.uid]?.remove(call.long("lId"))
                backend.ok(true)
            }
        }
    }

    /** Hands a message in the IM's wire form to a user. */
    fun deliver(backend: ServiceBackend, toUid: Long, message: JsonObject) {
        if (ServiceClient.uid == toUid) {
            backend.unicast(toUid, "hummer_im", "message", message.toString().toByteArray())
        } else {
            mailboxes.getOrPut(toUid) { ArrayList() }.add(message)
        }
    }
}
