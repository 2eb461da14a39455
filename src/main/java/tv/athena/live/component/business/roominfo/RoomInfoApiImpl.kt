package tv.athena.live.component.business.roominfo

import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.base.arch.IComponentApi

/** The room info component's API, handed on to its view model. */
class RoomInfoApiImpl(private val component: RoomInfoComponent) : RoomInfoApi {

    override fun getApiKey(): Class<out IComponentApi> = RoomInfoApi::class.java

    override fun getLiveRoomInfo(sid: Long) {
        (component.componentViewModel as RoomInfoViewModel?)?.getLiveRoomInfo(sid)
    }
}
