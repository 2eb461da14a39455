package tv.athena.live.api.roominfo

import tv.athena.live.base.arch.IComponentApi

/** The room info component's API: asks the live servers for a room's info again. */
interface RoomInfoApi : IComponentApi {
    fun getLiveRoomInfo(sid: Long)

    /** Told when the room's info (sid, owner, title, live status) or one of its mic positions changes. */
    interface RoomInfoListener {
        fun onRoomInfoStatusChange(roomInfo: RoomInfoWrapper)

        fun onRoomInfoChange(micInfo: MicInfo)
    }
}
