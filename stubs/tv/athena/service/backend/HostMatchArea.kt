package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the anchor's match tab calls: an anchor
 * starts and stops waiting for matches (callme_anchor startWait / stopWait; an anchor without a
 * nickname is asked to complete the profile first, code 16), and its waiting state is read back
 * (callme_api queryAnchorStatus).
 */
object HostMatchArea : ServiceBackend.Area {

    const val CODE_INFO_INCOMPLETE = 16
    const val CODE_NOT_ANCHOR = 403

    /** The anchors waiting for matches. */
    val waiting = HashSet<Long>()

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_anchor", "startWait") { call ->
            val user = store.user(call.uid)
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                !store.isAnchor(user) -> backend.error(CODE_NOT_ANCHOR, "not an anchor")
                user.get("nickname")?.asString.isNullOrEmpty() -> backend.error(CODE_INFO_INCOMPLETE, "complete the profile first")
                else -> {
                    waiting.add(call.uid)
                    backend.ok(null)
                }
            }
        }

        backend.json("callme_anchor", "stopWait") { call ->
            if (store.user(call.uid) == null) return@json backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            waiting.remove(call.uid)
            backend.ok(null)
        }

        backend.json("callme_api", "queryAnchorStatus") { call ->
            val uid = call.long("uid")
            if (store.user(uid) == null) backend.error(ServiceBackend.CODE_NOT_FOUND, "no user $uid")
            else backend.ok(mapOf("uid" to uid, "waitState" to if (uid in waiting) 1 else 0, "disabledWaitType" to 0))
        }
    }
}
