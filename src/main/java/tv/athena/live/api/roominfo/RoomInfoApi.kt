package tv.athena.live.api.roominfo

import tv.athena.live.base.arch.IComponentApi

/** The room info component's API: asks the live servers for a room's info again. */
interface RoomInfoApi : IComponentApi {
    fun getLiveRoomInfo(sid: Long)
}
