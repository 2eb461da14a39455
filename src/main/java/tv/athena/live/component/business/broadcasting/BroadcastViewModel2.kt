package tv.athena.live.component.business.broadcasting

import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.utils.Logger2

class BroadcastViewModel2 : IComponentViewModel {

    private var broadcastImpl: IBroadcast? = null

    fun getBroadcast(): IBroadcast? {
        return broadcastImpl
    }

    companion object {
    }

    fun bindComponent(component: BroadcastComponent) {
        broadcastImpl?.setComponent(component)
    }

    /**
     * broadcastImpl is only created when a live room manager exists, by the room's mode. Otherwise
     * getBroadcast returns null and bindComponent does nothing.
     */
    fun createBroadcast(component: BroadcastComponent) {
        var liveRoomManager = component.getLiveRoomManager()
        liveRoomManager?.let {
            Logger2.info("BroadcastViewModel", "BroadcastViewModel (liveRoomBzMode : $liveRoomManager)")
            // A room of the media SDK alone publishes without the live servers.
            broadcastImpl = if (it.bzMode == LiveRoomBzMode.PURESDK) BroadcastLiveImpl() else BroadcastViewModel()
            broadcastImpl?.setComponent(component)
        }
    }

    fun release() {
    }
}
