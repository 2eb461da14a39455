package tv.athena.service.backend

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) for a room's admin and menu: lpfChannel
 * getChannelManagers, editChannelManager (only the channel's owner makes or drops a manager),
 * disableUsers (mute or unmute in the room's chat) and kickUsers (out of the room, kept out for the
 * given seconds), which the owner or a manager may do; and callme_user isOnlineReminder /
 * setOnlineReminder, whether a user is told when another comes online.
 */
object RoomAdminArea : ServiceBackend.Area {

    const val CODE_FORBIDDEN = 403

    /** A channel's managers, muted users and kicked users (each with the time they may come back). */
    val managers = HashMap<Long, LinkedHashSet<Long>>()
    val muted = HashMap<Long, HashSet<Long>>()
    val kicked = HashMap<Long, HashMap<Long, Long>>()

    /** The users each user wants to hear of when they come online. */
    val reminders = HashMap<Long, HashSet<Long>>()

    /** The room of a channel is its owner's: its sid is the owner's uid. */
    private fun canManage(sid: Long, uid: Long) = uid == sid || uid in managers[sid].orEmpty()

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.proto("lpfChannel", "getChannelManagers", { LpfChannel.GetChannelManagersReq() }) { _, req ->
            LpfChannel.GetChannelManagersResp().apply {
                if (store.user(req.sid) == null) code = CODE_NOT_FOUND
                channelManagers = managers[req.sid].orEmpty().mapNotNull { store.user(it) }
                    .map { LpfChannel.ChannelManager().apply { userInfo = StartArea.lpfUserInfo(it) } }.toTypedArray()
            }
        }
        backend.proto("lpfChannel", "editChannelManager", { LpfChannel.EditChannelManagerReq() }) { call, req ->
            LpfChannel.EditChannelManagerResp().apply {
                when {
                    call.uid == 0L -> { code = CODE_NOT_LOGGED_IN; message = "not logged in" }
                    call.uid != req.sid -> { code = CODE_FORBIDDEN; message = "only the owner edits managers" }
                    store.user(req.uid) == null -> { code = CODE_NOT_FOUND; message = "no such user" }
                    req.op -> managers.getOrPut(req.sid) { LinkedHashSet() }.add(req.uid)
                    else -> managers[req.sid]?.remove(req.uid)
                }
            }
        }
        backend.proto("lpfChannel", "disableUsers", { LpfChannel.DisableUserReq() }) { call, req ->
            LpfChannel.DisableUserResp().apply {
                if (!canManage(req.sid, call.uid)) code = CODE_FORBIDDEN
                else if (req.disable) muted.getOrPut(req.sid) { HashSet() }.addAll(req.uids.toList())
                else muted[req.sid]?.removeAll(req.uids.toSet())
            }
        }
        backend.proto("lpfChannel", "kickUsers", { LpfChannel.KickUserReq() }) { call, req ->
            LpfChannel.KickUserResp().apply {
                if (!canManage(req.sid, call.uid)) code = CODE_FORBIDDEN
                else req.uids.forEach {
                    kicked.getOrPut(req.sid) { HashMap() }[it] = System.currentTimeMillis() + req.seconds * 1000L
                    LivePlatformArea.rooms[req.sid]?.members?.remove(it)
                }
            }
        }

        backend.json("callme_user", "isOnlineReminder") { call ->
            if (call.uid == 0L) backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            else backend.ok(mapOf("res" to if (call.long("focusUid") in reminders[call.uid].orEmpty()) 1 else 0))
        }
        backend.json("callme_user", "setOnlineReminder") { call ->
            val focusUid = call.long("focusUid")
            when {
                call.uid == 0L -> backend.error(CODE_NOT_LOGGED_IN, "not logged in")
                store.user(focusUid) == null -> backend.error(CODE_NOT_FOUND, "no such user")
                call.string("op") == "add" -> backend.ok(mapOf("res" to reminders.getOrPut(call.uid) { HashSet() }.add(focusUid)))
                else -> backend.ok(mapOf("res" to (reminders[call.uid]?.remove(focusUid) ?: false)))
            }
        }
    }
}
