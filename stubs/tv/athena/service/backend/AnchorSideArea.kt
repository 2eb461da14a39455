package tv.athena.service.backend

/**
 * Functions of the stand-in servers (see ServiceBackend) for the anchor side's lists: the other
 * anchors an anchor may look at (callme_anchor recommendAnchorForAnchor: a page of pageSize anchors
 * after the uid in `extend`, the caller left out, and the cursor of the next page), and the bonus
 * an anchor earns with each of several users (callme_anchor batchGetUserBonus: the coins of the
 * user's "bonus" in the store; users with none are left out; getUserBonus, one user's).
 */
object AnchorSideArea : ServiceBackend.Area {

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_anchor", "recommendAnchorForAnchor") { call ->
            val after = call.string("extend")?.toLongOrNull() ?: 0L
            val size = call.long("pageSize").toInt().takeIf { it > 0 } ?: 30
            val list = GuestArea.anchors(store).filter { it.get("uid").asLong > after && it.get("uid").asLong != call.uid }.take(size)
            backend.ok(mapOf("list" to list.map { GuestArea.anchorBean(it) },
                "extend" to (list.lastOrNull()?.get("uid")?.asLong?.toString() ?: call.string("extend").orEmpty())))
        }

        backend.json("callme_anchor", "batchGetUserBonus") { call ->
            val uids = call.params.getAsJsonArray("uids")?.filter { !it.isJsonNull }?.map { it.asLong }.orEmpty()
            backend.ok(uids.mapNotNull { uid -> bonus(store, uid)?.let { uid to it } }.toMap())
        }

        backend.json("callme_anchor", "getUserBonus") { call ->
            backend.ok(bonus(store, call.long("peerUid")) ?: mapOf("isBonusShow" to false))
        }
    }

    private fun bonus(store: BackendStore, uid: Long): Map<String, Any>? {
        val coin = store.user(uid)?.get("bonus")?.asLong ?: 0L
        return if (coin <= 0L) null
        else mapOf("isBonusShow" to true, "isCoinShow" to true, "isTipsShow" to true, "coin" to coin)
    }
}
