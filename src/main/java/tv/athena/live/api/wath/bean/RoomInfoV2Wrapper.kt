package tv.athena.live.api.wath.bean

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfUser

/** The last room info dispatched to the room info listeners. */
data class RoomInfoV2Wrapper(
    val liveBzType: Int,
    val owUserInfo: LpfUser.UserInfo?,
    val channelInfo: LpfLiveinfo.ChannelLiveInfo?,
    val extend: String?,
    val channelClose: Boolean?,
    val liveStatus: Int?
)
