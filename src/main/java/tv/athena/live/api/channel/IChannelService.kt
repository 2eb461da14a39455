package tv.athena.live.api.channel

import com.yy.liveplatform.proto.nano.LpfChannel

/**
 * The live platform's channel service: tells its listeners of the invitations into a channel.
 */
interface IChannelService {

    fun addEnterChannelListener(listener: EnterChannelListener)

    fun removeEnterChannelListener(listener: EnterChannelListener)

    interface EnterChannelListener {
        /** A user is invited into the channel of the notice. */
        fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice)
    }
}
