package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the personal area calls: the info of
 * several users at once (callme_user mgetUserInfo), by uid, where uids the server doesn't know are
 * left out; an anchor's billboard (callme_anchor getBillboard / saveBillboard), which only its owner
 * may save.
 */
object PersonalArea : ServiceBackend.Area {

    const val CODE_FORBIDDEN = 403

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "mgetUserInfo") { call ->
            val uids = call.params.getAsJsonArray("uids")?.map { it.asLong }.orEmpty()
            backend.ok(mapOf("userMap" to uids.mapNotNull { uid -> backend.store.user(uid)?.let { uid to it } }.toMap()))
        }

        backend.json("callme_anchor", "getBillboard") { call ->
            val user = backend.store.user(call.long("uid"))
            if (user == null) backend.error(CODE_NOT_FOUND, "user ${call.long("uid")} not found")
            else backend.ok(user.get("billboard")?.asString ?: "")
        }

        backend.json("callme_anchor", "saveBillboard") { call ->
            val user = backend.store.user(call.uid)
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                call.long("uid") != call.uid -> backend.error(CODE_FORBIDDEN, "not the owner's billboard")
                else -> {
                    user.addProperty("billboard", call.string("content") ?: "")
                    backend.ok(mapOf("boolVal" to true))
                }
            }
        }
    }
}
