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
 * closes the invite and reaches the inviter as an inviteLiveInterconnectResultUnicast.
 */
object LiveArea : ServiceBackend.Area {

    private var lastInviteId = 0L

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
                    backend.unicast(inviterUid, "lpfMedia", "inviteLiveInterconnectResultUnicast", MessageNano.toByteArray(result))
                }
            }
            resp
        }
    }
}
