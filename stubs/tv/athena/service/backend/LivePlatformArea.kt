package tv.athena.service.backend

import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfChatroom
import com.yy.liveplatform.proto.nano.LpfConfig
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.service.backend.ServiceBackend.CODE_NOT_FOUND
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) of the live platform inside a room. A
 * room is the channel of a user (its sid is that user's uid, see GuestArea.roomOf), its media room
 * is named by its sid. lpfChannel lets users enter and leave it and invites users into it;
 * lpfMedia hands out the media parameters, starts and ends a user's stream in it, changes its
 * type and keeps the users' applications to connect in it; lpfLiveRoomTemplateV2 answers its room
 * info (its owner, whether it is live, the streams on its mic positions), which is also broadcast
 * to the room's group on each change, and
 * lpfLiveRoomTemplate the same in the first version's form; lpfChatRoom
 * broadcasts a member's chat message to the room's group; lpfHeartbeat
 * keeps the users' heartbeats; lpfConfig answers the platform's settings. The media engine stand-in
 * watches the media room it joined and hears who publishes.
 */
object LivePlatformArea : ServiceBackend.Area {

    /** The group type the room's broadcasts go to: the channelBroadcastType of the settings. */
    const val CHANNEL_BROADCAST_TYPE = 2147483723L

    const val CODE_FORBIDDEN = 403

    /** A user's stream in a room: the media stream bound to it, whether it is live (1) or has ended (0). */
    class Stream(val uid: Long, val mediaType: Int, val position: Int, val mediaStreamId: String) {
        var liveStatus = 1
    }

    class Room(val sid: Long) {
        var liveBzType = 0
        val members = LinkedHashSet<Long>()
        val streams = LinkedHashMap<Long, Stream>()
        val applicants = LinkedHashSet<Long>()
        var timestamp = System.currentTimeMillis()
    }

    /** A media engine in a room, told the room's publishers whenever they change. */
    interface StreamWatcher {
        fun onStreams(roomName: String, publishers: Set<String>)
    }

    /** A user's heartbeats: the room and type of the last one, and how many came. */
    class Heartbeat(val sid: Long, val type: Int, val count: Int)

    val rooms = HashMap<Long, Room>()
    val heartbeats = HashMap<Long, Heartbeat>()
    private val configs = mapOf("channelBroadcastType" to CHANNEL_BROADCAST_TYPE.toString(), "thunderMediaArea" to "1")
    private val watchers = HashMap<String, MutableSet<StreamWatcher>>()

    @JvmStatic
    fun watchStreams(roomName: String, watcher: StreamWatcher) {
        val now = synchronized(this) {
            watchers.getOrPut(roomName) { LinkedHashSet() }.add(watcher)
            publishers(roomName)
        }
        watcher.onStreams(roomName, now)
    }

    @JvmStatic
    fun unwatchStreams(roomName: String, watcher: StreamWatcher) {
        synchronized(this) { watchers[roomName]?.remove(watcher) }
    }

    private fun publishers(roomName: String): Set<String> =
        rooms[roomName.toLongOrNull()]?.streams?.values?.filter { it.liveStatus == 1 }?.map { it.uid.toString() }?.toSet() ?: emptySet()

    /** The room of a channel sid: the channel of a user that exists. */
    private fun room(backend: ServiceBackend, sid: Long): Room? =
        if (sid > 0 && backend.store.user(sid) != null) rooms.getOrPut(sid) { Room(sid) } else null

    /** The room's info changed: its media watchers and the room's group hear of it. */
    private fun changed(backend: ServiceBackend, room: Room) {
        room.timestamp = maxOf(room.timestamp + 1, System.currentTimeMillis())
        val roomName = room.sid.toString()
        val now = publishers(roomName)
        ArrayList(watchers[roomName] ?: emptySet<StreamWatcher>()).forEach { it.onStreams(roomName, now) }
        val broadcast = LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2().apply {
            liveRoomInfo = roomInfo(backend, room)
            timestamp = room.timestamp
        }
        backend.broadcast(CHANNEL_BROADCAST_TYPE, room.sid, "", "lpfLiveRoomTemplateV2", "updateLiveRoomInfoBroadcastV2",
            MessageNano.toByteArray(broadcast))
        val broadcastV1 = LpfLiveroomtemplate.UpdateLiveRoomInfoBroadcast().apply {
            liveRoomInfo = roomInfoV1(backend, room)
            timestamp = room.timestamp
        }
        backend.broadcast(CHANNEL_BROADCAST_TYPE, room.sid, "", "lpfLiveRoomTemplate", "updateLiveRoomInfoBroadcast",
            MessageNano.toByteArray(broadcastV1))
    }

    /** The room info in the first version's form: the streams on mic positions as the JSON of a link-mic view. */
    private fun roomInfoV1(backend: ServiceBackend, room: Room) = LpfLiveroomtemplate.LiveRoomInfo().apply {
        val v2 = roomInfo(backend, room)
        sid = room.sid
        anchorUid = room.sid
        anchorUserInfo = v2.owUser
        anchorLiveStatus = room.streams[room.sid]?.liveStatus ?: 0
        businessType = room.liveBzType
        channelInfo = v2.channelInfo
        liveViewModule = LpfLiveroomtemplate.LiveViewModule().apply {
            type = if (room.streams.isEmpty()) 0 else 1
            info = Gson().toJson(LpfLiveinterconnect.LiveInterconnectingInfo().apply {
                connectInfos = v2.liveInterconnectStreamInfos.map { stream ->
                    LpfLiveinterconnect.LiveInterconnectInfo().apply {
                        user = stream.user; sid = room.sid; mediaType = stream.mediaType; liveStatus = stream.liveStatus
                        positionInfo = stream.positionInfo
                    }
                }.toTypedArray()
            })
        }
    }

    private fun roomInfo(backend: ServiceBackend, room: Room) = LpfLiveroomtemplateV2.LiveRoomInfoV2().apply {
        liveBzType = room.liveBzType
        backend.store.user(room.sid)?.let { owUser = StartArea.lpfUserInfo(it) }
        channelInfo = LpfLiveinfo.ChannelLiveInfo().apply {
            sid = room.sid
            bzSid = room.sid.toString()
            liveStatus = if (room.streams.values.any { it.liveStatus == 1 }) 1 else 0
        }
        liveInterconnectStreamInfos = room.streams.values.map { stream ->
            LpfLiveroomtemplateV2.LiveInterconnectStreamInfo().apply {
                sid = room.sid
                bzSid = room.sid.toString()
                streamRoomId = room.sid.toString()
                mediaStreamId = room.sid.toString()
                mediaStreamUid = stream.uid.toString()
                backend.store.user(stream.uid)?.let { user = StartArea.lpfUserInfo(it) }
                liveStatus = stream.liveStatus
                mediaType = stream.mediaType
                positionInfo = LpfLiveinterconnect.LivePositionInfo().apply { position = stream.position }
            }
        }.toTypedArray()
    }

    /**
     * Starts (or ends) uid's stream, of the media stream given, in the room. An ended stream is told to the
     * room on its position with live status 0, then leaves the room's streams.
     */
    private fun setStream(backend: ServiceBackend, room: Room, uid: Long, live: Boolean, mediaType: Int, liveBzType: Int,
                          mediaStreamId: String = room.sid.toString()) {
        if (live) {
            room.liveBzType = liveBzType
            room.streams[uid] = Stream(uid, mediaType, room.streams[uid]?.position ?: room.streams.size, mediaStreamId)
        } else {
            (room.streams[uid] ?: return).liveStatus = 0
        }
        changed(backend, room)
        if (!live) room.streams.remove(uid)
    }

    /** The room a user publishes into: the one asked for, else the one entered, else their own. */
    private fun publishRoom(backend: ServiceBackend, uid: Long, bzSid: String?): Room? {
        bzSid?.toLongOrNull()?.let { return room(backend, it) }
        return rooms.values.firstOrNull { uid in it.members } ?: room(backend, uid)
    }

    private fun token(uid: Long, room: Room) = "lpf-${room.sid}-$uid-${room.timestamp}"

    /** Whether the user is a member or a streamer of the room. */
    private fun inRoom(room: Room, uid: Long) = uid in room.members || uid in room.streams

    override fun register(backend: ServiceBackend) {
        backend.proto("lpfChannel", "entranceChannelV2", { LpfChannel.EntranceChannelV2Req() }) { call, req ->
            val resp = LpfChannel.EntranceChannelV2Resp()
            enter(backend, call, req.uid, req.sid, req.op) { code, message, room ->
                resp.code = code; resp.message = message
                room?.let { resp.liveBzType = it.liveBzType; resp.mediaStreamId = it.sid.toString() }
            }
            resp
        }
        backend.proto("lpfChannel", "entranceChannel", { LpfChannel.EntranceChannelReq() }) { call, req ->
            val resp = LpfChannel.EntranceChannelResp()
            enter(backend, call, req.uid, req.sid, req.op) { code, message, room ->
                resp.code = code; resp.message = message
                room?.let { resp.liveBzType = it.liveBzType; resp.mediaStreamId = it.sid.toString() }
            }
            resp
        }
        backend.proto("lpfChannel", "inviteUserToChannel", { LpfChannel.InviteUserToChannelReq() }) { call, req ->
            val resp = LpfChannel.InviteUserToChannelResp()
            val room = room(backend, req.sid)
            when {
                call.uid == 0L -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                req.anchorUid != call.uid -> { resp.code = CODE_FORBIDDEN; resp.message = "only the anchor invites" }
                room == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such channel" }
                else -> {
                    resp.mediaStreamId = room.sid.toString()
                    val notice = LpfChannel.InviteUserToChannelNotice().apply { sid = room.sid; extend = req.extend }
                    req.toUids.forEach {
                        backend.unicast(it, "lpfChannel", "inviteUserToChannelNotice", MessageNano.toByteArray(notice))
                    }
                }
            }
            resp
        }
        backend.proto("lpfChatRoom", "sendChatMessage", { LpfChatroom.ChatMessage() }) { call, req ->
            val resp = LpfChatroom.SendChatMessageResp()
            val room = rooms[req.sid]
            when {
                call.uid == 0L -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                room == null || !inRoom(room, call.uid) ->
                    { resp.code = CODE_FORBIDDEN; resp.message = "not in the room" }
                else -> {
                    req.uid = call.uid
                    backend.broadcast(CHANNEL_BROADCAST_TYPE, room.sid, "", "lpfChatRoom", "chatMessageBroadcast",
                        MessageNano.toByteArray(req))
                }
            }
            resp
        }
        backend.proto("lpfHeartbeat", "lpfHeartbeat", { LpfHeartbeat.LpfHeartbeatReq() }) { call, req ->
            val resp = LpfHeartbeat.LpfHeartbeatResp()
            if (call.uid == 0L || req.uid != call.uid) {
                resp.code = CODE_NOT_LOGGED_IN
            } else {
                heartbeats[call.uid] = Heartbeat(req.sid, req.heartbeatType, (heartbeats[call.uid]?.count ?: 0) + 1)
            }
            resp
        }
        backend.proto("lpfConfig", "getConfigByKeys", { LpfConfig.GetConfigByKeysReq() }) { _, req ->
            LpfConfig.GetConfigByKeysResp().apply {
                configs = HashMap(req.keys.filter { it in this@LivePlatformArea.configs }.associateWith { this@LivePlatformArea.configs[it] })
            }
        }
        backend.proto("lpfMedia", "getLiveParameters", { LpfMedia.GetLiveParametersReq() }) { call, req ->
            val resp = LpfMedia.GetLiveParametersResp()
            val room = publishRoom(backend, call.uid, req.bzSid)
            when {
                call.uid == 0L -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                room == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
                else -> {
                    resp.token = token(call.uid, room)
                    resp.mediaStreamId = room.sid.toString()
                    resp.mediaStreamUid = call.uid.toString()
                }
            }
            resp
        }
        backend.proto("lpfMedia", "getLiveToken", { LpfMedia.GetLiveTokenReq() }) { call, req ->
            val resp = LpfMedia.GetLiveTokenResp()
            val room = room(backend, req.sid)
            if (call.uid == 0L || room == null) { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
            else resp.token = token(call.uid, room)
            resp
        }
        backend.proto("lpfMedia", "startLiveV2", { LpfMedia.StartLiveV2Req() }) { call, req ->
            val resp = LpfMedia.StartLiveV2Resp()
            val room = (req.bzSid.takeUnless { it.isNullOrEmpty() } ?: req.mediaStreamId)?.toLongOrNull()?.let { room(backend, it) }
            when {
                call.uid == 0L -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                room == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
                else -> {
                    setStream(backend, room, call.uid, true, req.mediaType, req.liveBzType,
                        req.mediaStreamId.takeUnless { it.isNullOrEmpty() } ?: room.sid.toString())
                    resp.sid = room.sid
                    resp.liveBzType = room.liveBzType
                    resp.liveStartTime = System.currentTimeMillis()
                    resp.extend = req.extend
                }
            }
            resp
        }
        backend.proto("lpfMedia", "startLive", { LpfMedia.StartLiveReq() }) { call, req ->
            val resp = LpfMedia.StartLiveResp()
            val room = room(backend, req.sid)
            when {
                call.uid == 0L -> { resp.code = CODE_NOT_LOGGED_IN; resp.message = "not logged in" }
                room == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
                else -> {
                    setStream(backend, room, call.uid, true, req.mediaType, req.liveBzType)
                    resp.sid = room.sid
                    resp.token = token(call.uid, room)
                    resp.liveBzType = room.liveBzType
                    resp.liveStartTime = System.currentTimeMillis()
                    resp.extend = req.extend
                }
            }
            resp
        }
        backend.proto("lpfMedia", "endLiveV2", { LpfMedia.EndLiveV2Req() }) { call, req ->
            val resp = LpfMedia.EndLiveV2Resp()
            // The stream is named by its media stream, which is bound to the room startLiveV2 named.
            val room = rooms.values.firstOrNull { it.streams[call.uid]?.mediaStreamId == req.mediaStreamId }
            if (room == null) { resp.code = CODE_NOT_FOUND; resp.message = "no such stream" }
            else { setStream(backend, room, call.uid, false, 0, 0); resp.extend = req.extend }
            resp
        }
        backend.proto("lpfMedia", "endLive", { LpfMedia.EndLiveReq() }) { call, req ->
            val resp = LpfMedia.EndLiveResp()
            val room = rooms[req.sid]
            if (room == null || call.uid !in room.streams) { resp.code = CODE_NOT_FOUND; resp.message = "no such stream" }
            else { setStream(backend, room, call.uid, false, 0, 0); resp.extend = req.extend }
            resp
        }
        backend.proto("lpfMedia", "changeLiveRoomType", { LpfMedia.ChangeLiveRoomTypeReq() }) { call, req ->
            val resp = LpfMedia.ChangeLiveRoomTypeResp()
            val room = rooms[req.sid]
            when {
                room == null -> { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
                !inRoom(room, call.uid) -> { resp.code = CODE_FORBIDDEN; resp.message = "not in the room" }
                else -> {
                    room.liveBzType = req.targetLiveBzType
                    resp.extend = req.extend
                    changed(backend, room)
                }
            }
            resp
        }
        backend.proto("lpfMedia", "applyConnect", { LpfLiveinterconnect.ApplyConnectReq() }) { call, req ->
            val resp = LpfLiveinterconnect.ApplyConnectResp()
            val room = room(backend, req.sid)
            when {
                call.uid == 0L -> resp.code = CODE_NOT_LOGGED_IN
                room == null -> resp.code = CODE_NOT_FOUND
                else -> room.applicants.add(call.uid)
            }
            resp
        }
        backend.proto("lpfLiveRoomTemplateV2", "getLiveRoomInfoV2", { LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2() }) { _, req ->
            val resp = LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2()
            val room = req.bzSid?.toLongOrNull()?.let { room(backend, it) }
            if (room == null) { resp.code = CODE_NOT_FOUND; resp.message = "no such room" }
            else { resp.liveRoomInfo = roomInfo(backend, room); resp.timestamp = room.timestamp }
            resp
        }
        backend.proto("lpfLiveRoomTemplate", "getLiveRoomInfo", { LpfLiveroomtemplate.GetLiveRoomInfoReq() }) { _, req ->
            val resp = LpfLiveroomtemplate.GetLiveRoomInfoResp()
            room(backend, req.sid)?.let { resp.liveRoomInfo = roomInfoV1(backend, it); resp.timestamp = it.timestamp }
                ?: run { resp.code = CODE_NOT_FOUND }
            resp
        }
        backend.proto("lpfLiveRoomTemplateV2", "batchGetLiveRoomInfoV2", { LpfLiveroomtemplateV2.BatchGetLiveRoomInfoReqV2() }) { _, req ->
            val found = req.bzSids.mapNotNull { it.toLongOrNull()?.let { sid -> room(backend, sid) } }
            LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2().apply {
                liveRoomInfos = found.map { roomInfo(backend, it) }.toTypedArray()
                timestamp = found.maxOfOrNull { it.timestamp } ?: System.currentTimeMillis()
            }
        }
    }

    /** A user enters (op 1) or leaves (op 0) a channel; leaving ends their stream there. */
    private fun enter(backend: ServiceBackend, call: ServiceBackend.Call, uid: Long, sid: Long, op: Int,
                      answer: (Int, String, Room?) -> Unit) {
        val room = room(backend, sid)
        when {
            call.uid == 0L -> answer(CODE_NOT_LOGGED_IN, "not logged in", null)
            uid != call.uid -> answer(CODE_FORBIDDEN, "not this user", null)
            room == null -> answer(CODE_NOT_FOUND, "no such channel", null)
            op == 1 -> { room.members.add(uid); answer(0, "success", room) }
            else -> {
                room.members.remove(uid)
                setStream(backend, room, uid, false, 0, 0)
                answer(0, "success", room)
            }
        }
    }
}
