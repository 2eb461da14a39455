package tv.athena.live.api.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

/**
 * The live platform's link-mic service: hands the link-mic unicasts to its listeners, and refuses an
 * invite outside a room.
 */
interface ILinkMicService {

    fun refuseInviteLiveInterconnectReq(
        sid: Long,
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        isAutoReject: Boolean,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )

    fun addLinkMicUnicastListener(listener: LinkMicUnicastListener)

    fun removeLinkMicUnicastListener(listener: LinkMicUnicastListener)

    interface LinkMicUnicastListener {
        /** Someone invites this user to link mic (or cancels the invite). */
        fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast)

        /** The invited user accepted or refused. */
        fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast)

        fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast)

        fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast)
    }
}
