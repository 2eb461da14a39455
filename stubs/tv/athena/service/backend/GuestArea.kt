package tv.athena.service.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.Timer
import kotlin.concurrent.timerTask
import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the guest side calls: the anchor
 * list and its category tags (one category a country of the anchors), anchors to recommend
 * (those a user was not yet shown first), nearby anchors, random matches with their types, and
 * the anchor evaluation form, the live cards to swipe, likes and reports (callme_api, callme_user,
 * callme_common, callme_live_cam, callme_report). An anchor is online unless a match holds them,
 * then busy. A random match is asked for (startUserMatch, or changeUserMatch in place of a request
 * still searching) and paired in a later round with an anchor who waits; both sides then get the
 * svc_callme_cast `connect` push.
 */
object GuestArea : ServiceBackend.Area {

    const val PAGE_SIZE = 10
    const val CODE_BALANCE_NOT_ENOUGH = 100
    const val CODE_INFO_INCOMPLETE = 16

    const val STATUS_ONLINE = 1
    const val STATUS_BUSY = 2

    /** Match types: id, name and the coins a match of that type costs. */
    private val matchTypes = listOf(
        mapOf("id" to 0, "name" to "Random", "price" to 0, "icon" to ""),
        mapOf("id" to 1, "name" to "Goddess", "price" to 20, "icon" to ""),
        mapOf("id" to 2, "name" to "Same language", "price" to 10, "icon" to "")
    )

    /** Running matches by id: the guest, the anchor and the room. */
    class Match(val id: Long, val guestUid: Long, val anchorUid: Long, val sid: Long)

    val matches = LinkedHashMap<Long, Match>()

    /** Match requests not yet paired (a guest's or an anchor's startUserMatch): id, who asked, match type. */
    class Request(val id: Long, val uid: Long, val type: Int)

    val requests = LinkedHashMap<Long, Request>()

    /** Pending requests are paired in rounds, this long apart, as a match server does. */
    const val MATCH_ROUND_MS = 1000L
    private val rounds = Timer("match-rounds", true)
    private var roundScheduled = false

    /** The evaluation form guests fill in after a call (ward_form.json beside this file), and the filled ones. */
    private val wardForm: JsonObject = GuestArea::class.java.getResourceAsStream("ward_form.json")
        ?.let { InputStreamReader(it, Charsets.UTF_8).use { reader -> JsonParser.parseReader(reader).asJsonObject } } ?: JsonObject()
    val evaluations = ArrayList<JsonObject>()

    /** Reports made: reporter, reported user and reason. */
    val reports = ArrayList<Triple<Long, Long, Int>>()

    /** The recommended anchors each user has been shown; those not yet shown are recommended first. */
    val viewed = HashMap<Long, MutableSet<Long>>()
    private var nextMatchId = 1L

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_api", "recommendAnchor") { call ->
            // A deep link's tag (a category) recommends the anchors of that category.
            val tag = call.string("deepLinkParam")?.takeIf { it.isNotEmpty() }
            backend.ok(page(store, call.string("lastId")) { tag == null || it.get("country")?.asString == tag })
        }

        backend.json("callme_api", "queryTagCategory") { _ ->
            val tags = categories(store).mapIndexed { index, country -> mapOf("id" to index + 1, "name" to country) }
            backend.ok(mapOf("defaultCategory" to 0, "list" to tags))
        }

        backend.json("callme_api", "queryAnchorByCategory") { call ->
            val country = categories(store).getOrNull(call.long("categoryId").toInt() - 1)
            if (country == null) backend.error(CODE_NOT_FOUND, "no category ${call.long("categoryId")}")
            else backend.ok(page(store, call.string("lastId")) { it.get("country")?.asString == country })
        }

        backend.json("callme_api", "queryPopupAnchor") { call ->
            val anchorUid = call.long("anchorUid")
            val seen = viewed[call.uid].orEmpty()
            backend.ok(anchors(store).filter { it.get("uid").asLong != anchorUid && status(it) == STATUS_ONLINE }
                .sortedBy { it.get("uid").asLong in seen }.map { anchorBean(it) })
        }

        backend.json("callme_api", "viewPopupAnchor") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else {
                call.params.getAsJsonArray("anchorUids")?.forEach { viewed.getOrPut(call.uid) { LinkedHashSet() }.add(it.asLong) }
                backend.ok(null)
            }
        }

        backend.json("callme_api", "nearByAnchor") { call ->
            val region = store.user(call.uid)?.get("country")?.asString
            val list = anchors(store).sortedBy { if (it.get("country")?.asString == region) 0 else 1 }.map {
                mapOf("uid" to it.get("uid").asLong, "nickname" to it.get("nickname")?.asString,
                    "avatar" to it.get("avatar")?.asString, "region" to it.get("country")?.asString)
            }
            backend.ok(mapOf("list" to list))
        }

        backend.json("callme_api", "queryUserMatchTypeList") { _ -> backend.ok(matchTypes) }

        backend.json("callme_api", "startUserMatch") { call -> startMatch(backend, call) }

        // The match type switched while searching: asked for as startUserMatch, the new request replaces the old.
        backend.json("callme_api", "changeUserMatch") { call ->
            val old = call.long("userMatchId")
            if (requests[old]?.uid != call.uid) backend.error(CODE_NOT_FOUND, "no match request $old")
            else startMatch(backend, call).also { if (it.code == ServiceBackend.CODE_OK) requests.remove(old) }
        }

        backend.json("callme_api", "endUserMatch") { call ->
            val id = call.long("id")
            val match = matches[id]?.takeIf { it.guestUid == call.uid }
            when {
                match != null -> backend.ok(matches.remove(match.id)!!.id)
                requests[id]?.uid == call.uid -> backend.ok(requests.remove(id)!!.id)
                else -> backend.error(CODE_NOT_FOUND, "no match $id")
            }
        }

        backend.json("callme_common", "getWardForm") { _ -> backend.ok(wardForm) }

        backend.json("callme_common", "submitWardForm") { call ->
            val anchorId = call.long("anchorId")
            when {
                call.uid == 0L -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                store.user(anchorId)?.let { store.isAnchor(it) } != true -> backend.error(CODE_NOT_FOUND, "no anchor $anchorId")
                else -> {
                    evaluations.add(call.params.apply { addProperty("uid", call.uid) })
                    backend.ok(null)
                }
            }
        }

        backend.json("callme_live_cam", "liveCamRecommend") { call ->
            // extend is the uid the previous page ended with; after the last anchor the cards start over
            val after = call.string("extend")?.toLongOrNull() ?: 0L
            val list = anchors(store).filter { it.get("uid").asLong > after }.take(PAGE_SIZE)
                .ifEmpty { anchors(store).take(PAGE_SIZE) }
            backend.ok(mapOf("extend" to (list.lastOrNull()?.get("uid")?.asLong?.toString() ?: ""), "userList" to list.map {
                mapOf("uid" to it.get("uid").asLong, "age" to (it.get("age")?.asInt ?: 0), "sex" to (it.get("sex")?.asInt ?: 0),
                    "region" to it.get("country")?.asString, "nickname" to it.get("nickname")?.asString,
                    "signature" to it.get("signature")?.asString, "imageUrl" to it.get("avatar")?.asString,
                    "videoUrl" to it.get("video")?.asString, "robot" to 0, "state" to status(it))
            }))
        }

        backend.json("callme_user", "likeUser") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(ChatHomeArea.likes.getOrPut(call.uid) { LinkedHashSet() }.add(call.long("likeUid")))
        }

        backend.json("callme_report", "report") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(reports.add(Triple(call.uid, call.long("beReportUid"), call.long("illegalType").toInt())))
        }

        backend.json("callme_user", "getUserFirstChargeGoldId") { call ->
            val user = store.user(call.uid)
            if (user == null) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(user.getAsJsonArray("firstChargeGoldIds")?.map { it.asInt } ?: emptyList<Int>())
        }
    }

    /** A match of the type the call names, asked for by its caller: the request's id, if they may have one. */
    private fun startMatch(backend: ServiceBackend, call: ServiceBackend.Call): ServiceBackend.Reply {
        val user = backend.store.user(call.uid)
        val type = matchTypes.firstOrNull { it["id"] == call.long("matchType").toInt() } ?: matchTypes[0]
        return when {
            user == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            backend.store.isAnchor(user) -> backend.ok(mapOf("id" to request(backend, call.uid, 0)))
            user.get("nickname")?.asString.isNullOrEmpty() || (user.get("sex")?.asInt ?: 0) == 0 ->
                backend.error(CODE_INFO_INCOMPLETE, "nickname and gender are needed")
            (user.get("balance")?.asLong ?: 0L) < (type["price"] as Int) -> backend.error(CODE_BALANCE_NOT_ENOUGH, "balance not enough")
            else -> backend.ok(mapOf("id" to request(backend, call.uid, type["id"] as Int)))
        }
    }

    private fun request(backend: ServiceBackend, uid: Long, type: Int): Long {
        val request = Request(nextMatchId++, uid, type)
        requests[request.id] = request
        scheduleRound(backend)
        return request.id
    }

    private fun scheduleRound(backend: ServiceBackend) {
        if (roundScheduled) return
        roundScheduled = true
        rounds.schedule(timerTask {
            synchronized(backend) {
                roundScheduled = false
                pairRequests(backend)
                if (requests.isNotEmpty()) scheduleRound(backend)
            }
        }, MATCH_ROUND_MS)
    }

    /**
     * One round: each guest's request, oldest first, is paired with a free anchor who waits for
     * matches (startWait) or asked for one herself, of the language the match type asks for. Both
     * sides get the `connect` push with their own request id, the match, its room and the other side.
     */
    private fun pairRequests(backend: ServiceBackend) {
        val store = backend.store
        for (guest in requests.values.filter { store.user(it.uid)?.let { u -> store.isAnchor(u) } == false }) {
            val language = store.user(guest.uid)?.get("lastLanguage")?.asString
            val anchor = anchors(store).firstOrNull { a ->
                val uid = a.get("uid").asLong
                (uid in HostMatchArea.waiting || requests.values.any { it.uid == uid }) && status(a) == STATUS_ONLINE &&
                        (guest.type != 2 || a.get("lastLanguage")?.asString == language)
            } ?: continue
            val anchorUid = anchor.get("uid").asLong
            requests.remove(guest.id)
            val anchorRequest = requests.values.firstOrNull { it.uid == anchorUid }?.also { requests.remove(it.id) }
            val match = Match(guest.id, guest.uid, anchorUid, roomOf(anchorUid))
            matches[match.id] = match
            LiveArea.callHappened(guest.uid, anchorUid)
            connect(backend, guest.uid, guest.id, match, anchorUid)
            anchorRequest?.let { connect(backend, anchorUid, it.id, match, guest.uid) }
        }
    }

    private fun connect(backend: ServiceBackend, uid: Long, requestId: Long, match: Match, otherUid: Long) =
        backend.cast(uid, "connect", mapOf("id" to requestId, "matchId" to match.id, "sid" to match.sid,
            "connectUserInfo" to mapOf("uid" to otherUid)))

    fun anchors(store: BackendStore): List<JsonObject> =
        store.users.values.filter { store.isAnchor(it) }.sortedBy { it.get("uid").asLong }

    /** The anchor list's categories: the anchors' countries, in the order first met. */
    fun categories(store: BackendStore): List<String> =
        anchors(store).mapNotNull { it.get("country")?.asString }.distinct()

    fun status(anchor: JsonObject): Int {
        val uid = anchor.get("uid").asLong
        return if (matches.values.any { it.anchorUid == uid }) STATUS_BUSY else STATUS_ONLINE
    }

    /** The room an anchor takes calls in. */
    fun roomOf(anchorUid: Long): Long = anchorUid

    /** The page of anchors after lastId (the uid the previous page ended with), as LivePageData. */
    private fun page(store: BackendStore, lastId: String?, filter: (JsonObject) -> Boolean): Map<String, Any?> {
        val after = lastId?.toLongOrNull() ?: 0L
        val list = anchors(store).filter { filter(it) && it.get("uid").asLong > after }.take(PAGE_SIZE)
        return mapOf("lastId" to (list.lastOrNull()?.get("uid")?.asLong?.toString() ?: lastId.orEmpty()),
            "anchorList" to list.map { anchorBean(it) })
    }

    /** An anchor in the shape of the app's AnchorBean. */
    fun anchorBean(anchor: JsonObject): Map<String, Any?> {
        val uid = anchor.get("uid").asLong
        return mapOf(
            "uid" to uid, "nickname" to anchor.get("nickname")?.asString, "avatar" to anchor.get("avatar")?.asString,
            "video" to anchor.get("video")?.asString, "sid" to roomOf(uid), "age" to (anchor.get("age")?.asInt ?: 0),
            "signature" to anchor.get("signature")?.asString, "region" to anchor.get("country")?.asString,
            "languages" to anchor.get("lastLanguage")?.asString, "price" to (anchor.get("price")?.asLong ?: 0L),
            "status" to status(anchor)
        )
    }
}
