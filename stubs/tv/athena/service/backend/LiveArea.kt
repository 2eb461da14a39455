package tv.athena.service.backend

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) for link mic outside a room: the live
 * platform's lpfMedia inviteLiveInterconnect hands an invite (or its withdrawal) to the invited
 * user as an inviteLiveInterconnectUnicast, with the inviter and the room to join, the inviter's
 * extend (bzClientExtend) and the invite's id (bzServerExtend). The invited user's answer
 * (replyInviteLiveInterconnect: accepted, refused, or refused by itself when the call timed out)
 * closes the invite and reaches the inviter as an inviteLiveInterconnectResultUnicast; closeLiveInterconnect ends a link with a user, who is told by
 * a liveInterconnectEndUnicast; reportReceiveInviteLiveInterconnectUnicast acknowledges an invite.
 * Around a call: the room a user calls another in (callme_api assignInviteRoom: the callee's room;
 * a user calling an anchor needs a minute of her price in coins, else CODE_BALANCE_NOT_ENOUGH),
 * whether the invited user may take it (callme_api acceptInviteAuth: a user called
 * by an anchor needs a minute of the anchor's price in coins, else CODE_BALANCE_NOT_ENOUGH), how many
 * days ago two users last had a call (callme_user queryLastChatTime: an accepted invite or a random
 * match; 0 when never), a user's calls, newest first, a page at a time (callme_user queryCallLog: the
 * other side and when the call began, which stands for its end too, as the backend does not follow a
 * call's end), the reasons a user may give for a bad call (callme_common
 * dissatisfiedEvaluate) and the user's rating of the other side (callme_api commitEvaluation).
 */
object LiveArea : ServiceBackend.Area {

    private var lastInviteId = 0L

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** When each pair of users (smaller uid first) last had a call. */
    private val lastCalls = HashMap<Pair<Long, Long>, Long>()

    /** Each call: its two users and when it began, oldest first. */
    private val calls = ArrayList<Triple<Long, Long, Long>>()

    /** The ratings users gave after a call. */
    val evaluations = ArrayList<com.google.gson.JsonObject>()

    /** The reasons a user may give for a call that went badly. */
    private val dissatisfiedReasons = listOf("No video", "No sound", "Rude", "Not the person in the photos", "Silent", "Other")

    fun callHappened(a: Long, b: Long) {
        val now = System.currentTimeMillis()
        lastCalls[minOf(a, b) to maxOf(a, b)] = now
        calls.add(Triple(a, b, now))
    }

    /** The open invite of each (inviter, invited user). */
    private val openInvites = HashMap<Pair<Long, Long>, String>()

    override fun register(backend: ServiceBackend) {
        backend.proto("lpfMedia", "inviteLiveInterconnect", { LpfLiveinterconnect.InviteLiveInterconnectReq() }) { call, req ->
            val resp = LpfLiveinterconnect.InviteLiveInterconnectResp()
            val inviter = backend.store.user(call.uid)
            val key = call.uid to req.inviteUid
            when {
                inviter == null -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                req.inviteSid <= 0 || backend.store.user(req.inviteUid) == null ||
                        (req.isCancelInvite && key !in openInvites) -> {
                    resp.code = CODE_NOT_FOUND; resp.message = "no such user, room or invite"
                }
                else -> {
                    val inviteId = if (req.isCancelInvite) openInvites.remove(key)!!
                    else (++lastInviteId).toString().also { openInvites[key] = it }
                    val unicast = LpfLiveinterconnect.InviteLiveInterconnectUnicast().apply {
                        this.inviteId = inviteId
                        isCancelInvite = req.isCancelInvite
                        businessType = req.businessType
                        position = req.position
                        inviteUserInfo = LpfLiveinterconnect.LiveInterconnectInfo().apply {
                            user = StartArea.lpfUserInfo(inviter)
                            sid = req.inviteSid
                            mediaType = req.mediaType
                        }
                        extend = backend.gson.toJson(mapOf(
                            "bzClientExtend" to req.extend,
                            "bzServerExtend" to backend.gson.toJson(mapOf("inviteId" to inviteId))))
                    }
                    backend.unicast(req.inviteUid, "lpfMedia", "inviteLiveInterconnectUnicast", MessageNano.toByteArray(unicast))
                }
            }
            resp
        }

        backend.proto("lpfMedia", "replyInviteLiveInterconnect", { LpfLiveinterconnect.ReplyInviteLiveInterconnectReq() }) { call, req ->
            val resp = LpfLiveinterconnect.ReplyInviteLiveInterconnectResp()
            val replier = backend.store.user(call.uid)
            val inviterUid = req.replyInviteUserInfo?.user?.uid ?: 0L
            when {
                replier == null -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                openInvites.remove(inviterUid to call.uid) == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such invite" }
                else -> {
                    val result = LpfLiveinterconnect.InviteLiveInterconnectResultUnicast().apply {
                        isAccept = req.isAccept
                        inviteUserInfo = LpfLiveinterconnect.LiveInterconnectInfo().apply {
                            user = StartArea.lpfUserInfo(replier)
                            sid = req.sid
                            mediaType = req.mediaType
                        }
                    }
                    if (req.isAccept) callHappened(inviterUid, call.uid)
                    backend.unicast(inviterUid, "lpfMedia", "inviteLiveInterconnectResultUnicast", MessageNano.toByteArray(result))
                }
            }
            resp
        }
        backend.proto("lpfMedia", "closeLiveInterconnect", { LpfLiveinterconnect.CloseLiveInterconnectReq() }) { call, req ->
            val resp = LpfLiveinterconnect.CloseLiveInterconnectResp()
            if (backend.store.user(call.uid) == null || backend.store.user(req.closeUid) == null) {
                resp.code = CODE_NOT_FOUND; resp.message = "no such user"
            } else {
                val end = LpfLiveinterconnect.LiveInterconnectEndUnicast().apply { businessType = req.businessType }
                backend.unicast(req.closeUid, "lpfMedia", "liveInterconnectEndUnicast", MessageNano.toByteArray(end))
            }
            resp
        }
        backend.proto("lpfMedia", "reportReceiveInviteLiveInterconnectUnicast",
            { LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq() }) { _, _ ->
            LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp()
        }

        backend.json("callme_api", "acceptInviteAuth") { call ->
            val callee = backend.store.user(call.uid)
            val inviter = backend.store.user(call.long("uid"))
            when {
                callee == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                inviter == null -> backend.error(CODE_NOT_FOUND, "no user ${call.long("uid")}")
                cannotPayAMinute(callee, inviter) ->
                    backend.error(GuestArea.CODE_BALANCE_NOT_ENOUGH, "balance not enough")
                else -> backend.ok(null)
            }
        }

        backend.json("callme_api", "assignInviteRoom") { call ->
            val caller = backend.store.user(call.uid)
            val callee = backend.store.user(call.long("uid"))
            when {
                caller == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                callee == null -> backend.error(CODE_NOT_FOUND, "no user ${call.long("uid")}")
                cannotPayAMinute(caller, callee) ->
                    backend.error(GuestArea.CODE_BALANCE_NOT_ENOUGH, "balance not enough")
                else -> backend.ok(mapOf("sid" to GuestArea.roomOf(call.long("uid")), "roomType" to 1))
            }
        }

        backend.json("callme_user", "queryLastChatTime") { call ->
            val last = lastCalls[minOf(call.uid, call.long("peerUid")) to maxOf(call.uid, call.long("peerUid"))]
            backend.ok(mapOf("lastChat" to if (last == null) 0L else (System.currentTimeMillis() - last) / DAY_MS + 1))
        }

        backend.json("callme_user", "queryCallLog") { call ->
            val pageSize = call.long("pageSize").toInt().coerceAtLeast(1)
            val page = calls.filter { call.uid == it.first || call.uid == it.second }.reversed()
                .drop((call.long("page").toInt().coerceAtLeast(1) - 1) * pageSize).take(pageSize)
            if (backend.store.user(call.uid) == null) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("list" to page.map { (a, b, time) -> callRecord(backend, call.uid, if (a == call.uid) b else a, time) }))
        }

        backend.json("callme_common", "dissatisfiedEvaluate") { _ ->
            backend.ok(mapOf("dissatisfiedEvaluates" to dissatisfiedReasons.map { mapOf("key" to it) }))
        }

        backend.json("callme_api", "commitEvaluation") { call ->
            when {
                backend.store.user(call.uid) == null -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                backend.store.user(call.long("toUid")) == null -> backend.error(CODE_NOT_FOUND, "no user ${call.long("toUid")}")
                else -> {
                    evaluations.add(call.params.deepCopy().apply { addProperty("uid", call.uid) })
                    backend.ok(mapOf("boolVal" to true))
                }
            }
        }
    }

    /** A user's call with peerUid as the call log lists it; its owner (owUid) is the anchor of the two. */
    private fun callRecord(backend: ServiceBackend, uid: Long, peerUid: Long, time: Long): Map<String, Any?> {
        val peer = backend.store.user(peerUid) ?: com.google.gson.JsonObject()
        return mapOf("uid" to uid, "peerUid" to peerUid, "owUid" to if (backend.store.isAnchor(peer)) peerUid else uid,
            "startTime" to time, "endTime" to time, "nickName" to peer.get("nickname")?.asString, "avatar" to peer.get("avatar")?.asString,
            "age" to (peer.get("age")?.asInt ?: 0), "sex" to (peer.get("sex")?.asInt ?: 0), "region" to peer.get("country")?.asString,
            "vip" to (peer.get("vip")?.asBoolean == true))
    }

    /** A user who calls an anchor, or answers her call, pays her price by the minute: can't he pay one? */
    private fun cannotPayAMinute(user: com.google.gson.JsonObject, anchor: com.google.gson.JsonObject): Boolean =
        !ServiceBackend.store.isAnchor(user) && ServiceBackend.store.isAnchor(anchor) &&
            (user.get("balance")?.asLong ?: 0L) < (anchor.get("price")?.asLong ?: 0L)
}
