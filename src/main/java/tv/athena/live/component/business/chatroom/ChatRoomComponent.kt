package tv.athena.live.component.business.chatroom

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

/**
 * The chat room component: its view model sends the room's messages and hears the room's chat
 * broadcasts while the room exists; its API is the ChatRoomApi of the room.
 */
@ComponentRegister(description = "公屏聊天模块")
class ChatRoomComponent : BaseComponent() {

    private var viewModel: ChatRoomViewModel? = null

    override fun onCreateApi(): IComponentApi = ChatRoomApiImpl(viewModel!!)

    override fun onCreateView(): IComponentView? = null

    override fun onCreateViewModel(): IComponentViewModel = ChatRoomViewModel(this).also { viewModel = it }

    override fun onAllComponentsReady() {
    }

    override fun onCreate() {
        super.onCreate()
        viewModel?.attach()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.detach()
    }
}
