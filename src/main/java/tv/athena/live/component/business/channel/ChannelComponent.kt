package tv.athena.live.component.business.channel

import com.dorvarex.channel.component.ChannelComponentView
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.base.manager.LiveRoomComponentManager

/**
 * The channel component: the channel service the room is bound to (entering, leaving, invitations)
 * is its view model, bound to its view.
 */
@ComponentRegister(description = "频道模块")
class ChannelComponent : BaseComponent() {

    override fun onCreateApi(): IComponentApi? = null

    override fun onCreateView(): IComponentView = ChannelComponentView()

    override fun onCreateViewModel(): IComponentViewModel? = (baseManager as? LiveRoomComponentManager)?.getChannelService()

    override fun onAllComponentsReady() {
    }
}
