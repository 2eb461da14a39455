package tv.athena.service.backend

import com.google.gson.JsonObject

import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the personal area calls: the info of
 * several users at once (callme_user mgetUserInfo), by uid, where uids the server doesn't know are
 * left out; an anchor's billboard (callme_anchor getBillboard / saveBillboard), which only its owner
 * may save; an anchor's top fans (callme_anchor topFans), the users who spent the most coins on
 * them, a page at a time; where a user's upload goes (callme_user genUserUploadToken: a key of
 * their own in the users' bucket, served from its CDN domain).
 */
object PersonalArea : ServiceBackend.Area {

    const val CODE_FORBIDDEN = 403

    /** Where users' uploads go: the storage bucket, its region, and the CDN domain that serves it. */
    const val UPLOAD_BUCKET = "callme-user"
    const val UPLOAD_REGION = "ap-mumbai"
    const val UPLOAD_CDN_DOMAIN = "https://cdn.callme.example"

    /** The coins each user spent on each anchor: anchor uid to (user uid to coins). */
    val coinsSpent = HashMap<Long, HashMap<Long, Long>>()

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

        backend.json("callme_anchor", "topFans") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else {
                val page = call.long("page").toInt().coerceAtLeast(1)
                val pageSize = call.long("pageSize").toInt().coerceAtLeast(1)
                val fans = coinsSpent[call.uid].orEmpty().entries.sortedByDescending { it.value }
                    .drop((page - 1) * pageSize).take(pageSize)
                backend.ok(mapOf("list" to fans.map { (uid, coins) -> fan(backend, uid, coins) }))
            }
        }

        backend.json("callme_user", "genUserUploadToken") { call ->
            if (backend.store.user(call.uid) == null) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("bucket" to UPLOAD_BUCKET, "region" to UPLOAD_REGION, "cdnDomain" to UPLOAD_CDN_DOMAIN,
                "cosPath" to "user/${call.uid}/${System.currentTimeMillis()}_${call.string("fileName") ?: "file"}"))
        }
    }

    private fun fan(backend: ServiceBackend, uid: Long, coins: Long): Map<String, Any?> {
        val user = backend.store.user(uid) ?: JsonObject()
        return mapOf("uid" to uid, "type" to (user.get("type")?.asInt ?: 1), "vip" to if (user.get("vip")?.asBoolean == true) 1 else 0,
            "avatar" to user.get("avatar")?.asString, "nickname" to user.get("nickname")?.asString,
            "sex" to (user.get("sex")?.asInt ?: 0), "age" to (user.get("age")?.asInt ?: 0), "balance" to coins,
            "region" to user.get("country")?.asString, "onlineTime" to (user.get("lastOnlineTime")?.asLong ?: 0L),
            "signature" to user.get("signature")?.asString)
    }
}
