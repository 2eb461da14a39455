package tv.athena.live.component.business.link_mic

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

/**
 * The link-mic component: its view model sends the link-mic requests of the room and hears the
 * link-mic unicasts while the room exists; its API is the ILinkMicApi of the room.
 */
@ComponentRegister(description = "连麦模块")
class LinkMicComponent : BaseComponent() {

    private val api = LinkMicApiImpl()
    private var viewModel: LinkMicViewModel? = null

    override fun onCreateApi(): IComponentApi = api

    override fun onCreateView(): IComponentView? = null

    override fun onCreateViewModel(): IComponentViewModel = LinkMicViewModel(this).also { viewModel = it }

    override fun onAllComponentsReady() {
        api.bind(this)
    }

    override fun onCreate() {
        super.onCreate()
        viewModel?.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.detach()
    }
}
