package tv.athena.service.backend

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import java.io.InputStreamReader
import java.util.Calendar

import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the personal area calls: the info of
 * several users at once (callme_user mgetUserInfo), by uid, where uids the server doesn't know are
 * left out; an anchor's billboard (callme_anchor getBillboard / saveBillboard), which only its owner
 * may save; an anchor's top fans (callme_anchor topFans), the users who spent the most coins on
 * them, a page at a time; where a user's upload goes (callme_user genUserUploadToken: a key of
 * their own in the users' bucket, served from its CDN domain);
 * a user's album (callme_user getAlbum: category 1 the public photos, 2 the
 * private ones, which only the owner, a VIP and the users who paid for an item may view; added
 * and deleted by the owner, callme_user addResources / delResource); the prices of a user's actions
 * (callme_pay getUserActionPrice); whether the caller
 * likes a user and taking a like back (callme_user isLikeUser / delLikeUser, on the chat home's like
 * lists); users' online state (callme_api queryUserStatus: 0 offline, 1 online, 2 busy in a match);
 * the skills a profile may show (callme_common userSkills); which of the server's user lists the
 * caller is in (callme_user isInUserList, the lists kept in the user's "userLists"); the user's own
 * profile edits (callme_user updateUserInfo: only the fields sent change, a nickname or signature
 * with a word of the sensitive list is refused with CODE_SENSITIVE_WORDS, the region and skills are
 * sent as keys and kept with their names) and the countries a user may pick (callme_common
 * countries). The countries, skills and sensitive words are in profile_catalog.json beside this file.
 */
object PersonalArea : ServiceBackend.Area {

    const val CODE_FORBIDDEN = 403
    const val CODE_SENSITIVE_WORDS = -42

    /** The countries and skills users pick from, and the words a profile text may not hold. */
    private val catalog: JsonObject = PersonalArea::class.java.getResourceAsStream("profile_catalog.json")
        ?.let { InputStreamReader(it, Charsets.UTF_8).use { reader -> JsonParser.parseReader(reader).asJsonObject } } ?: JsonObject()

    /** Where users' uploads go: the storage bucket, its region, and the CDN domain that serves it. */
    const val UPLOAD_BUCKET = "callme-user"
    const val UPLOAD_REGION = "ap-mumbai"
    const val UPLOAD_CDN_DOMAIN = "https://cdn.callme.example"

    /** The coins each user spent on each anchor: anchor uid to (user uid to coins). */
    val coinsSpent = HashMap<Long, HashMap<Long, Long>>()

    /** The number of the next resource added. */
    private var nextResource = 1

    override fun register(backend: ServiceBackend) {
        backend.json("callme_user", "getAlbum") { call ->
            val uid = if (call.params.has("uid")) call.long("uid") else call.uid
            val category = call.long("category").takeIf { it != 0L } ?: 1L
            val user = backend.store.user(uid)
            if (user == null) backend.error(CODE_NOT_FOUND, "user $uid not found")
            else backend.ok((user.getAsJsonArray("album") ?: JsonArray()).map { it.asJsonObject }
                .filter { (it.get("category")?.asLong ?: 1L) == category }
                .map { item -> item.deepCopy().apply {
                    val id = item.get("id")?.asString
                    addProperty("isCanView", category == 1L || uid == call.uid || id in WalletArea.paidResources[call.uid].orEmpty() ||
                        backend.store.user(call.uid)?.get("vip")?.asBoolean == true)
                } })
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

        backend.json("callme_user", "isLikeUser") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(call.long("likeUid") in ChatHomeArea.likes[call.uid].orEmpty())
        }

        backend.json("callme_user", "delLikeUser") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(ChatHomeArea.likes[call.uid]?.remove(call.long("likeUid")) == true)
        }

        backend.json("callme_api", "queryUserStatus") { call ->
            val uids = call.params.getAsJsonArray("uids")?.map { it.asLong }.orEmpty()
            backend.ok(uids.associate { uid ->
                val user = backend.store.user(uid)
                uid.toString() to when {
                    user == null -> 0
                    backend.store.isAnchor(user) -> GuestArea.status(user)
                    (user.get("lastOnlineTime")?.asLong ?: 0L) > 0L -> GuestArea.STATUS_ONLINE
                    else -> 0
                }
            })
        }

        backend.json("callme_user", "isInUserList") { call ->
            val lists = backend.store.user(call.uid)?.getAsJsonArray("userLists")?.map { it.asInt }.orEmpty()
            val asked = call.params.getAsJsonArray("businessIds")?.map { it.asInt }.orEmpty()
            backend.ok(mapOf("hits" to asked.filter { it in lists }))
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

        backend.json("callme_common", "countries") { backend.ok(mapOf("countries" to catalog.getAsJsonArray("countries"))) }

        backend.json("callme_common", "userSkills") { backend.ok(mapOf("skills" to catalog.getAsJsonArray("skills"))) }

        backend.json("callme_user", "updateUserInfo") { call ->
            val user = backend.store.user(call.uid)
            val texts = listOfNotNull(call.string("nickname"), call.string("signature")).map { it.lowercase() }
            when {
                user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                catalog.getAsJsonArray("sensitiveWords").any { word -> texts.any { it.contains(word.asString) } } ->
                    backend.error(CODE_SENSITIVE_WORDS, "contains sensitive words")
                else -> backend.ok(updateUser(user, call.params))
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

    /** The album of uid, kept in the user's data; none for a user the server doesn't know. */
    private fun resources(backend: ServiceBackend, uid: Long): JsonArray {
        val user = backend.store.user(uid) ?: return JsonArray()
        return user.getAsJsonArray("album") ?: JsonArray().also { user.add("album", it) }
    }

    /** Writes the fields the request carries into the user: the region and skills by their keys. */
    private fun updateUser(user: JsonObject, params: JsonObject): JsonObject {
        listOf("nickname", "signature", "sex", "birthday").forEach { name -> params.get(name)?.let { user.add(name, it) } }
        params.get("birthday")?.let { user.addProperty("age", ageOf(it.asLong)) }
        params.get("languages")?.let { user.add("languages", it) }
        params.get("region")?.takeIf { it.isJsonPrimitive }?.asString?.let { key ->
            val country = catalog.getAsJsonArray("countries").map { it.asJsonObject }.firstOrNull { it.get("key").asString == key }
            user.addProperty("regionKey", key)
            user.addProperty("region", country?.get("i18n")?.asString ?: key)
            user.addProperty("regionIcon", country?.get("icon")?.asString)
        }
        params.getAsJsonArray("skills")?.let { keys ->
            val skills = catalog.getAsJsonArray("skills").map { it.asJsonObject }
            user.add("skills", JsonArray().apply { keys.forEach { key -> skills.firstOrNull { it.get("key") == key }?.let { add(it) } } })
        }
        if (!user.has("skills")) user.add("skills", JsonArray())
        return user
    }

    /** Full years from a birthday (in milliseconds) to today. */
    private fun ageOf(birthday: Long): Int {
        val born = Calendar.getInstance().apply { timeInMillis = birthday }
        val today = Calendar.getInstance()
        val age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        val beforeBirthday = today.get(Calendar.MONTH) * 32 + today.get(Calendar.DAY_OF_MONTH) <
            born.get(Calendar.MONTH) * 32 + born.get(Calendar.DAY_OF_MONTH)
        return if (beforeBirthday) age - 1 else age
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
