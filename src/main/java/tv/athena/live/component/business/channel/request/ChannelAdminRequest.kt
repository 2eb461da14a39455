package tv.athena.live.component.business.channel.request

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/**
 * The channel admin requests of lpfChannel: the managers of a channel, making or dropping one,
 * muting and kicking users. Each hands the reply to the caller's callback.
 */
object ChannelAdminRequest {

    @JvmStatic
    fun getChannelManagers(sid: Long, callback: ServiceUtils.CallBack<LpfChannel.GetChannelManagersResp>) {
        send("getChannelManagers", LpfChannel.GetChannelManagersReq().apply { this.sid = sid }, callback)
    }

    /** op true makes uid a manager of the channel, false drops it. */
    @JvmStatic
    fun editChannelManager(sid: Long, uid: Long, op: Boolean, callback: ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>) {
        send("editChannelManager", LpfChannel.EditChannelManagerReq().apply { this.sid = sid; this.uid = uid; this.op = op }, callback)
    }

    /** disable true mutes the users in the channel's chat, false lets them speak again. */
    @JvmStatic
    fun disableUsers(sid: Long, uids: LongArray, disable: Boolean, reason: String, callback: ServiceUtils.CallBack<LpfChannel.DisableUserResp>) {
        send("disableUsers", LpfChannel.DisableUserReq().apply { this.sid = sid; this.uids = uids; this.disable = disable; this.reason = reason }, callback)
    }

    /** The users leave the channel and can't enter it again for the given seconds. */
    @JvmStatic
    fun kickUsers(sid: Long, uids: LongArray, seconds: Int, reason: String, callback: ServiceUtils.CallBack<LpfChannel.KickUserResp>) {
        send("kickUsers", LpfChannel.KickUserReq().apply { this.sid = sid; this.uids = uids; this.seconds = seconds; this.reason = reason }, callback)
    }

    private fun <T : MessageNano> send(function: String, req: MessageNano, callback: ServiceUtils.CallBack<T>) {
        val request = ServiceUtils.ServiceRequest()
        request.serverName = "lpfChannel"
        request.functionName = function
        request.reqParam = req
        ServiceUtils.send(request, callback)
    }
}
