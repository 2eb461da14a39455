package tv.athena.service.backend

/**
 * Functions of the stand-in servers (see ServiceBackend) that the personal area calls: the info of
 * several users at once (callme_user mgetUserInfo), by uid; uids the server doesn't know are left out.
 */
object PersonalArea : ServiceBackend.Area {

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "mgetUserInfo") { call ->
            val uids = call.params.getAsJsonArray("uids")?.map { it.asLong }.orEmpty()
            backend.ok(mapOf("userMap" to uids.mapNotNull { uid -> backend.store.user(uid)?.let { uid to it } }.toMap()))
        }
    }
}
