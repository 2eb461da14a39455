package tv.athena.live.api.roominfo

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectInfo

/** A change on one mic position of the room: the position's info and what changed. */
class MicInfo(val info: LiveInterconnectInfo, val status: MicStatus) {

    enum class MicStatus {
        VIDEO_OPEN, VIDEO_CLOSE, AUDIO_OPEN, AUDIO_CLOSE, MEDIA_TYPE_CHANGE, MIC_UNLOCK, MIC_LOCKED, MIC_EMPTY,
        MIC_FOREGROUND, MIC_BACKGROUND, MIC_USER_INFO_CHANGE
    }
}
