package tv.athena.live.api.roominfo

import com.yy.liveplatform.proto.nano.LpfUser.UserInfo

/** What the room info component last heard of the room: its sid, title, cover, owner and whether it is live. */
class RoomInfoWrapper {
    var sid: Long? = null
    var coverUrl: String? = null
    var anchorLiveStatus: Int = 0
    var businessType: Int = 0
    var channelClose: Int = 0
    var title: String? = null
    var anchorInfo: UserInfo? = null

    override fun toString(): String =
        "RoomInfoWrapper(sid=$sid, title=$title, anchorLiveStatus=$anchorLiveStatus, businessType=$businessType, " +
                "channelClose=$channelClose, anchor=${anchorInfo?.uid})"
}
