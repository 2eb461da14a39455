package tv.athena.service.backend

import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the anchor application calls: a user
 * applies to be an anchor (callme_anchor apply) with a name, region, birthday, contact and remark;
 * the application is kept for review and the user's info says it waits (`anchorApply`), which the
 * app reads back through callme_user getUserInfo. An anchor has nothing to apply for (code 403).
 */
object ApplyArea : ServiceBackend.Area {

    const val CODE_ALREADY_ANCHOR = 403
    const val CODE_INFO_INCOMPLETE = 400

    /** The applications waiting for review: uid to the fields the user sent. */
    val applications = LinkedHashMap<Long, Map<String, Any?>>()

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_anchor", "apply") { call ->
            val user = store.user(call.uid)
            val name = call.string("name")
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                store.isAnchor(user) -> backend.error(CODE_ALREADY_ANCHOR, "already an anchor")
                name.isNullOrBlank() || call.long("birthday") <= 0L -> backend.error(CODE_INFO_INCOMPLETE, "name and birthday are needed")
                else -> {
                    applications[call.uid] = mapOf("name" to name, "region" to call.string("region"), "birthday" to call.long("birthday"),
                        "contact" to call.string("contact"), "remark" to call.string("remark"))
                    user.addProperty("anchorApply", true)
                    backend.ok(null)
                }
            }
        }
    }
}
