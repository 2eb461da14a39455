package tv.athena.service.backend

import com.google.gson.JsonObject

/**
 * The anchors' chat rewards (callme_user getImAnchorChatCoin): a chat of an anchor with a user is
 * rewarded in steps (the coins of each step are the store's `chatReward`); the anchor gains the
 * next step each time she answers the user's last message within REPLY_WINDOW_MS, and is told so
 * by the svc_callme_cast push anchorChatCoinEvent. The IM server (ImArea) hands each message here.
 */
object ChatRewardArea : ServiceBackend.Area {

    /** How long after a user's message the anchor's answer still earns a step. */
    const val REPLY_WINDOW_MS = 5 * 60 * 1000L

    /** When each user's last message, not yet answered, reached each anchor: (anchor, user) to time. */
    private val unanswered = HashMap<Pair<Long, Long>, Long>()

    /** The steps each anchor gained in her chat with each user. */
    val gained = HashMap<Pair<Long, Long>, Int>()

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "getImAnchorChatCoin") { call ->
            val steps = backend.store.chatReward.map { it.asInt }
            val anchor = backend.store.user(call.uid)
            val user = backend.store.user(call.long("uid"))
            if (anchor == null || user == null || !backend.store.isAnchor(anchor) || backend.store.isAnchor(user) || steps.isEmpty()) {
                return@json backend.ok(mapOf("chatType" to 1, "gainCoin" to 0, "totalCoin" to 0, "chatCoinList" to emptyList<Any>()))
            }
            val done = gained[call.uid to call.long("uid")] ?: 0
            backend.ok(mapOf("chatType" to 2, "gainCoin" to steps.take(done).sum(), "totalCoin" to steps.sum(),
                "chatCoinList" to steps.mapIndexed { i, amount -> mapOf("amount" to amount, "gain" to if (i < done) 1 else 0) }))
        }
    }

    /** A message the IM server carried from one user to another, in its wire form. */
    fun onMessage(backend: ServiceBackend, from: Long, to: Long, message: JsonObject) {
        val sender = backend.store.user(from) ?: return
        val receiver = backend.store.user(to) ?: return
        val time = message.get("timestamp")?.asLong ?: System.currentTimeMillis()
        when {
            !backend.store.isAnchor(sender) && backend.store.isAnchor(receiver) -> unanswered[to to from] = time
            backend.store.isAnchor(sender) && !backend.store.isAnchor(receiver) -> {
                val asked = unanswered.remove(from to to) ?: return
                val done = gained[from to to] ?: 0
                if (time - asked > REPLY_WINDOW_MS || done >= backend.store.chatReward.size()) return
                gained[from to to] = done + 1
                backend.cast(from, "anchorChatCoinEvent", mapOf("uid" to to, "amount" to backend.store.chatReward[done].asInt))
            }
        }
    }
}
