package tv.athena.service.backend

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano

import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the personal area calls: the info of
 * several users at once (callme_user mgetUserInfo), by uid, where uids the server doesn't know are
 * left out; an anchor's billboard (callme_anchor getBillboard / saveBillboard), which only its owner
 * may save; an anchor's top fans (callme_anchor topFans), the users who spent the most coins on
 * them, a page at a time; a user's gallery (callme_user getAlbum / addResources / delResource): the
 * photos and videos in the user's "resources", public (category 1) or private (category 2), where a
 * private one can be viewed by its owner, a VIP or a user who paid for it (WalletArea); the prices
 * of a user's actions (callme_pay getUserActionPrice).
 */
object PersonalArea : ServiceBackend.Area {

    const val CODE_FORBIDDEN = 403

    /** The coins each user spent on each anchor: anchor uid to (user uid to coins). */
    val coinsSpent = HashMap<Long, HashMap<Long, Long>>()

    /** The number of the next resource added. */
    private var nextResource = 1

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "getAlbum") { call ->
            val owner = if (call.params.has("uid")) call.long("uid") else call.uid
            val viewer = backend.store.user(call.uid)
            val unlocked = owner == call.uid || viewer?.get("vip")?.asBoolean == true
            val category = call.long("category").toInt()
            val list = resources(backend, owner).map { it.asJsonObject }
                .filter { category == 0 || it.get("category").asInt == category }
                .map { resource -> resource.deepCopy().apply {
                    addProperty("isCanView", get("category").asInt == 1 || unlocked ||
                        get("id").asString in WalletArea.paidResources[call.uid].orEmpty())
                } }
            backend.ok(list)
        }

        backend.json("callme_user", "addResources") { call ->
            val user = backend.store.user(call.uid)
            val data = MessageNano.mergeFrom(CommonPbConfig.CommonPbRequest(), call.request).data
            val added = if (data.isBlank()) null else JsonParser.parseString(data).takeIf { it.isJsonArray }?.asJsonArray
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                added == null -> backend.error(ServiceBackend.CODE_SERVER_ERROR, "no resources")
                else -> {
                    val list = resources(backend, call.uid)
                    backend.ok(added.map { item ->
                        val resource = item.asJsonObject.deepCopy()
                        resource.addProperty("id", "${call.uid}-a${nextResource++}")
                        list.add(resource)
                        mapOf("id" to resource.get("id").asString)
                    })
                }
            }
        }

        backend.json("callme_user", "delResource") { call ->
            val list = resources(backend, call.uid)
            val resource = list.firstOrNull { it.asJsonObject.get("id").asString == call.string("id") }
            if (resource == null) backend.error(CODE_NOT_FOUND, "no resource ${call.string("id")} of the user")
            else {
                list.remove(resource)
                backend.ok(mapOf("boolVal" to true))
            }
        }

        backend.json("callme_pay", "getUserActionPrice") { call ->
            val user = backend.store.user(call.long("uid"))
            if (user == null) backend.error(CODE_NOT_FOUND, "user ${call.long("uid")} not found")
            else backend.ok(mapOf("uid" to call.long("uid"), "viewPrivatePrice" to WalletArea.PRIVATE_RES_PRICE,
                "videoChat" to (user.get("price")?.asInt ?: 0)))
        }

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
    }

    /** The photos and videos of uid, kept in the user's data; none for a user the server doesn't know. */
    private fun resources(backend: ServiceBackend, uid: Long): JsonArray {
        val user = backend.store.user(uid) ?: return JsonArray()
        return user.getAsJsonArray("resources") ?: JsonArray().also { user.add("resources", it) }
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
