package tv.athena.live.api.channel

import tv.athena.core.axis.AxisProvider
import tv.athena.live.channel.ChannelServiceImpl

class `IChannelService$$AxisBinder` : AxisProvider<IChannelService> {

    /** One channel service per process: the channel a user is in. */
    override fun buildAxisPoint(clazz: Class<IChannelService>): IChannelService? {
        return ChannelServiceImpl()
    }
}
