package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the online-user grid calls
 * (callme_anchor/queryOnlineUserList): the users who have logged in, by uid, a page after lastId.
 */
object OnlineUserArea : ServiceBackend.Area {

    const val PAGE_SIZE = 20

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_anchor", "queryOnlineUserList") { call ->
            if (call.uid == 0L) return@json backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            val after = call.string("lastId")?.toLongOrNull() ?: 0L
            val page = store.users.values
                .filter { (it.get("lastOnlineTime")?.asLong ?: 0L) > 0L && it.get("uid").asLong != call.uid }
                .sortedBy { it.get("uid").asLong }
                .filter { it.get("uid").asLong > after }
                .take(PAGE_SIZE)
                .map { mapOf("uid" to it.get("uid").asLong, "avatar" to it.get("avatar")?.asString, "nickname" to it.get("nickname")?.asString) }
            backend.ok(mapOf("lastId" to (page.lastOrNull()?.get("uid")?.toString() ?: ""), "list" to page))
        }
    }
}
