/*
 * Declares the room's link-mic calls. Each request takes a businessType and reports through a
 * nullable IDataCallback typed by the matching server response. Invite and accept each come in two
 * overloads, one of them with a mediaType. The video calls use a String sid and uid where the
 * requests use Long ones, and apply list changes arrive through a lifecycle-bound observer instead
 * of a callback.
 */
package tv.athena.live.api.link_mic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentApi

/**
 * The link-mic component's API: invites and their answers, applications, mic positions and the
 * videos of the users on the mic.
 */
interface ILinkMicApi : IComponentApi {

    /**
     * Asks for the users on the mic; callBack may be null.
     */
    fun getInterConnectUserList(callBack: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?)

    /**
     * Takes no mediaType; the overload below adds it.
     */
    fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String?, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?)

    fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, mediaType: Int, extend: String?, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?)

    /**
     * Here extend comes before businessType, the reverse of sendInviteReq.
     */
    fun sendBatchInviteReq(inviteUidArray: LongArray, inviteSid: Long, startPosition: Int, extend: String?, businessType: Int, callBack: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?)

    /**
     * Answers with the same response type as an invite.
     */
    fun cancelInviteReq(inviteUid: Long, inviteSid: Long, businessType: Int, callBack: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?)

    fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, extend: String?, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?)

    fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, mediaType: Int, extend: String?, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?)

    /**
     * ILinkMicService has the same refusal with a sid, for use outside a room.
     */
    fun refuseInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, isAutoReject: Boolean, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?)

    fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?)

    /**
     * Same as above, with extend added.
     */
    fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, extend: String?, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?)

    /**
     * VideoAreaComponentApi has these three calls without businessType.
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    fun removeVideo(sid: String, remoteUid: String, businessType: Int)

    fun applyConnectReq(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?)

    /**
     * Shares ApplyConnectResp with applyConnectReq.
     */
    fun cancelApplyConnectReq(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?)

    fun getApplyConnectListReq(anchorUid: Long, businessType: Int, sid: Long, callBack: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?)

    /**
     * Apply list updates arrive here, tied to owner's lifecycle, rather than through a callback.
     */
    fun observeApplyListUpdateEvent(owner: LifecycleOwner, observer: Observer<LpfLiveinterconnect.ApplyConnectUpdateUnicast>)

    /**
     * uid is a String here, as in the video calls, not a Long.
     */
    fun takeMic(uid: String, isEnable: Boolean, businessType: Int, callBack: IDataCallback<Int>?)

    fun opLivePositionReq(opUid: Long, opPosition: Int, opObject: Int, opType: Int, callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?)

    /**
     * Sends every connectTuple in one request with one businessType and mediaType.
     */
    fun directLiveInterconnectReq(businessType: Int, mediaType: Int, connectTuple: Array<LpfLiveinterconnect.ConnectTuple>, callBack: IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>?)
}
