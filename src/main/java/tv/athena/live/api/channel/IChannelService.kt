package tv.athena.live.api.channel

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.CommonViewModel

/**
 * The live platform's channel service: enters and leaves a channel, invites users into one, and
 * tells its listeners of the invitations into a channel. In a room it is the channel component's view model.
 */
interface IChannelService : IComponentViewModel {

    fun bindCommonViewModel(model: CommonViewModel)

    fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callBack: IDataCallback<EnterChannelResult>?
    )

    fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: String,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: IDataCallback<EnterChannelResult>?
    )

    fun leaveChannel(uid: Long, sid: Long)

    fun leaveChannel(uid: Long, sid: String)

    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: IDataCallback<Int>?)

    fun addEnterChannelListener(listener: EnterChannelListener)

    fun removeEnterChannelListener(listener: EnterChannelListener)

    interface EnterChannelListener {
        /** A user is invited into the channel of the notice. */
        fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice)
    }

    /** A channel entered: the result code and the channel server's answer. */
    class EnterChannelResult(val code: Int, val resp: LpfChannel.EntranceChannelResp?)
}
