package tv.athena.service.backend

import com.google.gson.JsonObject
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the chat home's like lists call
 * (callme_user getMyFavorUserList / getFavorMeUserList): the users a user likes and the users
 * who like them, newest like first, a page at a time. A like-me row stays unread until its page
 * has been loaded once.
 */
object ChatHomeArea : ServiceBackend.Area {

    const val PAGE_SIZE = 20

    /** Who each user likes, in the order they liked them. */
    val likes = HashMap<Long, LinkedHashSet<Long>>()

    /** The (liker, liked) pairs the liked user has seen. */
    val seen = HashSet<Pair<Long, Long>>()

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "getMyFavorUserList") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("list" to page(call, likes[call.uid].orEmpty().reversed()).map { row(backend, it) }))
        }

        backend.json("callme_user", "getFavorMeUserList") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else {
                val likers = likes.filterValues { call.uid in it }.keys.reversed()
                backend.ok(mapOf("list" to page(call, likers).map { liker ->
                    row(backend, liker) + ("isRead" to if (seen.add(liker to call.uid)) 0 else 1)
                }))
            }
        }
    }

    private fun page(call: ServiceBackend.Call, uids: List<Long>): List<Long> {
        val page = call.long("page").toInt().coerceAtLeast(1)
        return uids.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun row(backend: ServiceBackend, uid: Long): Map<String, Any?> {
        val user = backend.store.user(uid) ?: JsonObject()
        return mapOf("uid" to uid, "type" to (user.get("type")?.asInt ?: 1), "avatar" to user.get("avatar")?.asString,
            "nickname" to user.get("nickname")?.asString, "sex" to (user.get("sex")?.asInt ?: 0),
            "age" to (user.get("age")?.asInt ?: 0), "region" to user.get("country")?.asString,
            "price" to (user.get("price")?.asInt ?: 0), "vip" to if (user.get("vip")?.asBoolean == true) 1 else 0)
    }
}
