package tv.athena.service.backend

import com.google.gson.JsonObject
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the online-user grid calls
 * (callme_anchor/queryOnlineUserList): the users who have logged in, by uid, a page after lastId.
 */
object OnlineUserArea : ServiceBackend.Area {

    const val PAGE_SIZE = 20

    /** When each user last loaded the first page of an online list ("all" or "paid"). */
    val firstPageAt = HashMap<Pair<Long, String>, Long>()

    override fun register(backend: ServiceBackend) {
        backend.json("callme_anchor", "queryOnlineUserList") { call -> onlinePage(backend, call, "all") { true } }
    }

    /** A page of list: the online users other than the caller that pass filter, after the call's lastId. */
    fun onlinePage(backend: ServiceBackend, call: ServiceBackend.Call, list: String, filter: (JsonObject) -> Boolean): ServiceBackend.Reply {
        if (call.uid == 0L) return backend.error(CODE_NOT_LOGGED_IN, "not logged in")
        val after = call.string("lastId")?.toLongOrNull() ?: 0L
        if (after == 0L) firstPageAt[call.uid to list] = System.currentTimeMillis()
        val page = backend.store.users.values
            .filter { (it.get("lastOnlineTime")?.asLong ?: 0L) > 0L && it.get("uid").asLong != call.uid && filter(it) }
            .sortedBy { it.get("uid").asLong }
            .filter { it.get("uid").asLong > after }
            .take(PAGE_SIZE)
            .map { user ->
                mapOf("uid" to user.get("uid").asLong, "avatar" to user.get("avatar")?.asString, "nickname" to user.get("nickname")?.asString,
                    "age" to (user.get("age")?.asInt ?: 0), "sex" to (user.get("sex")?.asInt ?: 0), "region" to user.get("country")?.asString,
                    "balance" to (user.get("balance")?.asLong ?: 0L), "charge" to isPaying(user), "vip" to (user.get("vip")?.asBoolean ?: false),
                    "onlineTime" to user.get("lastOnlineTime").asLong)
            }
        return backend.ok(mapOf("lastId" to (page.lastOrNull()?.get("uid")?.toString() ?: ""), "list" to page))
    }

    /** A paying user has coins they bought. */
    fun isPaying(user: JsonObject) = (user.get("balance")?.asLong ?: 0L) > 0L
}
