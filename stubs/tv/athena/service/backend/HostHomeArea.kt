package tv.athena.service.backend

import com.dorvarex.callme.pb.nano.Broadcast
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import tv.athena.service.backend.ServiceBackend.CODE_NOT_LOGGED_IN

/**
 * Functions of the stand-in servers (see ServiceBackend) that the anchor home calls: the paying
 * users online (callme_anchor/queryPaidOnlineUserList) and, when users come online, the count of
 * those new to each loaded online list (svc_callme_cast userAllOnlineEvent / userPaidOnlineEvent); the prompt to get the support
 * WhatsApp contact after a live room (callme_api checkWhatsAppNotice / incriWhatsAppNoticeNum),
 * shown to a user until it was shown NOTICE_LIMIT times; and the live rooms of the debug room list
 * (lpfLiveInfo/getLiveInfoList): each anchor's own room, a page from offset.
 */
object HostHomeArea : ServiceBackend.Area {

    const val NOTICE_LIMIT = 3

    /** How many times each user was shown the WhatsApp prompt. */
    val noticesShown = HashMap<Long, Int>()

    override fun register(backend: ServiceBackend) {
        val store = backend.store

        backend.json("callme_anchor", "queryPaidOnlineUserList") { call ->
            OnlineUserArea.onlinePage(backend, call, "paid") { OnlineUserArea.isPaying(it) }
        }

        backend.json("callme_api", "checkWhatsAppNotice") { call ->
            if (call.uid == 0L) return@json backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            val whatsapp = store.contact.get("whatsapp")?.asString ?: ""
            backend.ok(mapOf("boolVal" to (whatsapp.isNotEmpty() && (noticesShown[call.uid] ?: 0) < NOTICE_LIMIT), "whatsapp" to whatsapp))
        }

        backend.json("callme_api", "incriWhatsAppNoticeNum") { call ->
            if (call.uid == 0L) return@json backend.error(CODE_NOT_LOGGED_IN, "not logged in")
            noticesShown[call.uid] = (noticesShown[call.uid] ?: 0) + 1
            backend.ok(mapOf("boolVal" to true))
        }

        backend.proto("lpfLiveInfo", "getLiveInfoList", { LpfLiveinfo.GetLiveInfoListReq() }) { _, req ->
            LpfLiveinfo.GetLiveInfoListResp().apply {
                liveInfos = GuestArea.anchors(store).drop(req.offset).take(req.limit).map { anchor ->
                    LpfLiveinfo.LiveInfo().apply {
                        userInfo = StartArea.lpfUserInfo(anchor)
                        channelLiveInfo = LpfLiveinfo.ChannelLiveInfo().apply {
                            sid = GuestArea.roomOf(anchor.get("uid").asLong)
                            title = anchor.get("signature")?.asString ?: ""
                        }
                    }
                }.toTypedArray()
            }
        }
    }

    /** Tells each user who loaded an online list how many users of that list came online since. */
    fun cameOnline(backend: ServiceBackend) {
        OnlineUserArea.firstPageAt.forEach { (key, loadedAt) ->
            val (uid, list) = key
            val count = backend.store.users.values.count {
                it.get("uid").asLong != uid && (it.get("lastOnlineTime")?.asLong ?: 0L) >= loadedAt && (list == "all" || OnlineUserArea.isPaying(it))
            }
            if (count > 0) {
                val message = Broadcast.BroadcastMessage().apply { content = backend.gson.toJson(mapOf("onlineUserCount" to count)) }
                val event = if (list == "all") "userAllOnlineEvent" else "userPaidOnlineEvent"
                backend.unicast(uid, "svc_callme_cast", event, MessageNano.toByteArray(message))
            }
        }
    }
}
