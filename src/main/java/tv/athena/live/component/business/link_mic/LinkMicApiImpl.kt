/*
 * Implements ILinkMicApi as a thin facade that forwards each call to the component's
 * LinkMicViewModel. bind must run first: it stores the component and takes its view model. Until
 * then, or if the component returns no view model, each forwarding call is dropped by a safe call,
 * so the caller's callback never fires and no error is reported. Several shorter overloads fill in
 * fixed arguments before forwarding: mediaType 3 for invites, mediaType 0 for accepts, and the
 * view model's default extend for closes. getApiKey gives the interface class as the key this
 * object is registered under.
 */
package tv.athena.live.component.business.link_mic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.base.arch.IComponentApi

class LinkMicApiImpl : ILinkMicApi {
    /**
     * Stays null before bind; every method below then does nothing.
     */
    private var linkMicController: LinkMicViewModel? = null
    private var component: LinkMicComponent? = null

    /**
     * Calling bind again replaces both the component and the controller with those of the new
     * component.
     */
    fun bind(component: LinkMicComponent) {
        this.component = component
        // This cast is to a nullable type: a null view model is accepted, but an object of another
        // type throws ClassCastException.
        linkMicController = component.getViewModel() as LinkMicViewModel?
    }

    /**
     * The key is the ILinkMicApi interface class, not LinkMicApiImpl, so callers look this object
     * up by the interface.
     */
    override fun getApiKey(): Class<out IComponentApi> {
        return ILinkMicApi::class.java
    }

    override fun getInterConnectUserList(callBack: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?) {
        linkMicController?.getInterconnectUserList(callBack)
    }

    override fun sendInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        position: Int,
        businessType: Int,
        extend: String?,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    ) {
        // The shorter overload fixes mediaType at 3 and passes everything else through unchanged.
        sendInviteReq(inviteUid, inviteSid, position, businessType, 3, extend, callback)
    }

    override fun sendInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        position: Int,
        businessType: Int,
        mediaType: Int,
        extend: String?,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    ) {
        // Argument order changes here: mediaType moves ahead of extend to match the view model's
        // signature.
        linkMicController?.inviteLiveInterconnectWithExtend(
            inviteUid,
            inviteSid,
            position,
            businessType,
            mediaType,
            extend,
            callback)
    }

    override fun sendBatchInviteReq(
        inviteUidArray: LongArray,
        inviteSid: Long,
        startPosition: Int,
        extend: String?,
        businessType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?
    ) {
        // Note that extend comes before businessType in this call, matching the view model's
        // parameter order.
        linkMicController?.sendBatchInvite(
            inviteUidArray,
            inviteSid,
            startPosition,
            extend,
            businessType,
            callBack
        )
    }

    override fun cancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    ) {
        // The view model's four-argument inviteLiveInterconnect receives only uid, sid,
        // businessType and the callback; no position, mediaType or extend is passed.
        linkMicController?.inviteLiveInterconnect(inviteUid, inviteSid, businessType, callBack)
    }

    override fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        extend: String?,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    ) {
        // This overload passes mediaType 0, unlike the invite overload, which defaults to 3.
        linkMicController?.acceptInviteLiveInterconnect(replyInviteUserInfo, businessType, position, 0, extend, callBack)
    }

    override fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        mediaType: Int,
        extend: String?,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    ) {
        // The full overload passes the caller's mediaType in the same slot that the shorter one
        // fills with 0.
        linkMicController?.acceptInviteLiveInterconnect(replyInviteUserInfo, businessType, position, mediaType, extend, callBack)
    }

    override fun refuseInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        isAutoReject: Boolean,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    ) {
        linkMicController?.refuseInviteLiveInterconnect(
            replyInviteUserInfo,
            businessType,
            position,
            isAutoReject,
            callBack
        )
    }

    override fun closeLiveInterconnectReq(
        closeUid: Long,
        businessType: Int,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?
    ) {
        // The named callback argument skips extend, so the view model uses that parameter's
        // default value.
        linkMicController?.closeLiveInterconnect(closeUid, businessType, callback = callback)
    }

    override fun closeLiveInterconnectReq(
        closeUid: Long,
        businessType: Int,
        extend: String?,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?
    ) {
        linkMicController?.closeLiveInterconnect(closeUid, businessType, extend, callback)
    }

    override fun addVideo(
        sid: String,
        remoteUid: String,
        viewContainer: ViewGroup,
        businessType: Int
    ) {
        // Here sid and remoteUid are strings, unlike the Long ids used by the request methods.
        linkMicController?.addVideo(sid, remoteUid, viewContainer, businessType)
    }

    override fun switchVideoContainer(
        sid: String,
        remoteUid: String,
        viewContainer: ViewGroup,
        businessType: Int
    ) {
        // Takes the same arguments as addVideo and forwards them to the view model's
        // switchVideoContainer.
        linkMicController?.switchVideoContainer(sid, remoteUid, viewContainer, businessType)
    }

    override fun removeVideo(sid: String, remoteUid: String, businessType: Int) {
        // Needs no container; the video is identified only by sid, remoteUid and businessType.
        linkMicController?.removeVideo(sid, remoteUid, businessType)
    }

    override fun applyConnectReq(
        anchorUid: Long,
        businessType: Int,
        sid: Long,
        callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?
    ) {
        linkMicController?.applyConnect(anchorUid, businessType, sid, callback)
    }

    override fun cancelApplyConnectReq(
        anchorUid: Long,
        businessType: Int,
        sid: Long,
        callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?
    ) {
        linkMicController?.cancelApplyConnect(anchorUid, businessType, sid, callback)
    }

    override fun getApplyConnectListReq(
        anchorUid: Long,
        businessType: Int,
        sid: Long,
        callBack: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?
    ) {
        linkMicController?.getApplyConnectList(anchorUid, businessType, sid, callBack)
    }

    override fun observeApplyListUpdateEvent(
        owner: LifecycleOwner,
        observer: Observer<LpfLiveinterconnect.ApplyConnectUpdateUnicast>
    ) {
        // If no view model is bound, the observer is never registered and will get no updates.
        linkMicController?.observeApplyConnectList(owner, observer)
    }

    override fun takeMic(
        uid: String,
        isEnable: Boolean,
        businessType: Int,
        callBack: IDataCallback<Int>?
    ) {
        // Delegates to takeMic. The callback receives an Int result rather than a response
        // message.
        linkMicController?.takeMic(uid, isEnable, businessType, callBack)
    }

    override fun opLivePositionReq(
        opUid: Long,
        opPosition: Int,
        opObject: Int,
        opType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    ) {
        // All five operation parameters are passed through in the same order, with no defaults
        // filled in.
        linkMicController?.opLivePosition(opUid, opPosition, opObject, opType, callBack)
    }

    override fun directLiveInterconnectReq(
        businessType: Int,
        mediaType: Int,
        connectTuple: Array<LpfLiveinterconnect.ConnectTuple>,
        callBack: IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>?
    ) {
        // The connectTuple array goes to the view model as it is, together with businessType and
        // mediaType.
        linkMicController?.directLiveInterconnect(businessType, mediaType, connectTuple, callBack)
    }
}
