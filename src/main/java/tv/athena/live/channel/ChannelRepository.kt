/*
 * Wraps the channel-level server calls: subscribing and unsubscribing the channel broadcast for a
 * top sid, and sending invite, heartbeat and entrance requests. Each request method fills a
 * ServiceUtils.ServiceRequest with a server name, a function name and a protobuf request, then
 * passes it to ServiceUtils.send with the caller's retry callback, which receives the typed
 * response. The object keeps no state, so its methods can be called in any order.
 */
package tv.athena.live.channel

import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import tv.athena.live.api.IDataCallback
import tv.athena.live.basesdk.config.BaseDataConfig
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils

object ChannelRepository {
    /**
     * Subscribes to the configured channel broadcast type for topSid, with the type widened to
     * Long for ServiceUtils. Any Throwable, including one from the config lookup, is caught and
     * only logged, so on that path the callback is never handed on.
     */
    @JvmOverloads
    fun registerChannelBroadcast(topSid: Long, callback: IDataCallback<Int>? = null) {
        try {
            val broadcastType = BaseDataConfig.getChannelBroadcastType()
            Logger2.info("ChannelRepositiy", "registerChannelBroadcast broadcastType: ${broadcastType.toLong()} ;topSid: ${topSid}")
            ServiceUtils.subscribeBroadcast(
                BaseDataConfig.getChannelBroadcastType().toLong(),
                topSid, callback
            )
        } catch (error: Throwable) {
            Logger2.info("ChannelRepositiy", "registerChannelBroadcast error e = $error")
        }
    }


    /**
     * Uses the same BaseDataConfig lookup as registerChannelBroadcast, so both address the same
     * broadcast type while the config is unchanged; failures are likewise only logged.
     */
    @JvmOverloads
    fun unregisterChannelBroadcast(topSid: Long, callback: IDataCallback<Int>? = null) {
        try {
            val broadcastType = BaseDataConfig.getChannelBroadcastType()
            ServiceUtils.unsubscribeBroadcast(broadcastType.toLong(), topSid, callback)
        } catch (error: Throwable) {
            Logger2.info("ChannelRepositiy", "unRegisterChannelBroadcast error e = $error")
        }
    }

    /**
     * 邀请用户进入某个房间
     * @param anchorUid 主播的Uid
     * @param sid 频道sid
     * @param toUids 被邀请用户的Uid
     * @param extend 扩展字段
     * @param call 回调
     */
    fun inviteUserToChannel(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        call: ServiceUtils.RetryCallback<LpfChannel.InviteUserToChannelResp>,
    ) {
        val req = LpfChannel.InviteUserToChannelReq()
        req.anchorUid = anchorUid
        req.sid = sid
        req.toUids = toUids
        req.extend = extend
        // Routed to the inviteUserToChannel function of the lpfChannel server; the reply reaches
        // call as an InviteUserToChannelResp.
        val request = ServiceUtils.ServiceRequest()
        request.functionName = "inviteUserToChannel"
        request.serverName = "lpfChannel"
        request.reqParam = req
        ServiceUtils.send(request, call)
    }

    /**
     * The caller builds the heartbeat request itself; server and function names are both
     * lpfHeartbeat.
     */
    fun sendHeartbeat(
        heartbeatReq: LpfHeartbeat.LpfHeartbeatReq,
        resultCallBack: ServiceUtils.RetryCallback<LpfHeartbeat.LpfHeartbeatResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.serverName = "lpfHeartbeat"
        request.functionName = "lpfHeartbeat"
        request.reqParam = heartbeatReq
        ServiceUtils.send(request, resultCallBack)
    }

    /**
     * Forwards a caller-built entrance request to lpfChannel unchanged.
     */
    fun entranceChannel(
        entranceChannelReq: LpfChannel.EntranceChannelReq,
        call: ServiceUtils.RetryCallback<LpfChannel.EntranceChannelResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.functionName = "entranceChannel"
        request.serverName = "lpfChannel"
        request.reqParam = entranceChannelReq
        ServiceUtils.send(request, call)
    }

    /**
     * Same routing as entranceChannel, but to the entranceChannelV2 function with the V2 request
     * and response types; the two calls are independent and the caller picks one.
     */
    fun entranceChannelV2(
        entranceChannelReq: LpfChannel.EntranceChannelV2Req,
        call: ServiceUtils.RetryCallback<LpfChannel.EntranceChannelV2Resp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.functionName = "entranceChannelV2"
        request.serverName = "lpfChannel"
        request.reqParam = entranceChannelReq
        ServiceUtils.send(request, call)
    }
}
