/*
 * Implements ILiveSdk as a thin facade over one ComponentApis instance, forwarding most calls
 * unchanged to its broadcast, video-area, link-mic, watcher or chat-room component. Entering and
 * leaving a channel instead go through an IChannelService looked up from AxisHub on each call. A
 * few methods add their own logic: mic-seat queries read the watcher's position-to-stream map,
 * chat sends fill in the current uid from UidResolver, and stopMp3 resolves its path under the app
 * cache directory. The class holds no state beyond the injected ComponentApis and a log tag.
 */
package com.dorvarex.live.business

import android.view.ViewGroup

import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.live.athena.ComponentApis
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser

import java.io.File
import java.util.HashMap

import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.util.AppContext

class LiveSdkImpl(mLiveSDKManager: ComponentApis) : ILiveSdk {
    /**
     * Every forwarding method reads its component from this reference at call time, so the
     * component getters on ComponentApis are hit on each call rather than cached here.
     */
    private val liveSdkManager = mLiveSDKManager
    private val logTag = "LiveSdkImpl"

    override fun getCommonViewModel(): CommonViewModel {
        return liveSdkManager.commonViewModel
    }

    override fun getLinkMicApi(): ILinkMicApi {
        return liveSdkManager.iLinkMicApi
    }

    override fun getAdminApi(): AdminApi? {
        return null
    }

    override fun getWatcherApi(): WatchComponentApi {
        return liveSdkManager.watcherApi
    }

    override fun getChatRoomApi(): ChatRoomApi {
        return liveSdkManager.chatRoomApi
    }

    override fun startPreview(viewGroup: ViewGroup) {
        liveSdkManager.iBroadcastComponentApi.startPreview(viewGroup)
    }

    override fun setPreviewZOrderOnTop(top: Boolean) {
        liveSdkManager.iBroadcastComponentApi.setPreviewZOrderOnTop(top)
    }

    override fun stopPreview() {
        liveSdkManager.iBroadcastComponentApi.stopPreview()
    }

    override fun prePublishStream(uid: Long, liveBzType: Int, bzSid: String?, callBack: IDataCallback<Int>?) {
        liveSdkManager.iBroadcastComponentApi.prePublishStream(uid, liveBzType, bzSid, callBack)
    }

    override fun bindLiveInfo(liveParams: StartLiveParams) {
        liveSdkManager.iBroadcastComponentApi.bindLiveInfo(liveParams)
    }

    override fun startPublishStream() {
    }

    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?) {
        liveSdkManager.iBroadcastComponentApi.unBindLiveInfo(extend, callBack)
    }

    override fun startLive(extend: String?, liveBzType: Int, callback: IDataCallback<Int>?) {
        // The two leading arguments are always passed as empty strings; only extend, liveBzType
        // and callback come from the caller.
        liveSdkManager.iBroadcastComponentApi.startLive("", "", extend, liveBzType, callback)
    }

    override fun startLive(startLiveParams: StartLiveParams) {
        liveSdkManager.iBroadcastComponentApi.startLive(startLiveParams)
    }

    override fun stopLive() {
        liveSdkManager.iBroadcastComponentApi.stopLive()
    }

    override fun registerAbsThunderEventListener(listener: ThunderEventListener) {
        liveSdkManager.iBroadcastComponentApi.registerAbsThunderEventListener(listener)
    }

    override fun unRegisterAbsThunderEventListener(listener: ThunderEventListener) {
        liveSdkManager.iBroadcastComponentApi.unRegisterAbsThunderEventListener(listener)
    }

    /**
     * The nullable Int from the broadcast component is passed straight back; this method and the
     * next three add no interpretation of it.
     */
    override fun stopLocalVideoStream(stop: Boolean): Int? {
        return liveSdkManager.iBroadcastComponentApi.stopLocalVideoStream(stop)
    }

    override fun stopAllRemoteAudioStreams(stop: Boolean): Int? {
        return liveSdkManager.iBroadcastComponentApi.stopAllRemoteAudioStreams(stop)
    }

    override fun stopAllRemoteVideoStreams(stop: Boolean): Int? {
        return liveSdkManager.iBroadcastComponentApi.stopAllRemoteVideoStreams(stop)
    }

    override fun setArea(area: Int): Int? {
        return liveSdkManager.iBroadcastComponentApi.setArea(area)
    }

    /**
     * Falls back to the uid as text when sid is null or empty: uid 42 with sid null or "" gives
     * "42", while sid "abc" gives "abc".
     */
    private fun resolveSid(uid: Long, sid: String?): String {
        return if (sid.isNullOrEmpty()) {
            uid.toString()
        } else {
            sid
        }
    }

    /**
     * anchorUid is not used. If AxisHub has no IChannelService registered, the safe call skips
     * leaving silently.
     */
    override fun leaveRoom(uid: Long, anchorUid: Long, sid: Long) {
        AxisHub.getService(IChannelService::class.java)?.leaveChannel(uid, sid)
    }

    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        liveSdkManager.videoAreaComponentApi.addVideo(sid, remoteUid, viewContainer)
    }

    override fun removeVideo(sid: String, remoteUid: String) {
        liveSdkManager.videoAreaComponentApi.removeVideo(sid, remoteUid)
    }

    override fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        liveSdkManager.iLinkMicApi.addVideo(sid, remoteUid, viewContainer, businessType)
    }

    override fun offMic(sid: String, remoteUid: String, businessType: Int) {
        liveSdkManager.iLinkMicApi.removeVideo(sid, remoteUid, businessType)
    }

    override fun takeMic(uid: Long, isEnable: Boolean, businessType: Int) {
        // The uid is converted to its decimal string and the callback is null, so the outcome of
        // the mic change is not reported back to the caller.
        liveSdkManager.iLinkMicApi.takeMic(uid.toString(), isEnable, businessType, null)
    }

    override fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
        // An empty string fills the fourth argument of the link-mic call; the other values are
        // passed through as given.
        liveSdkManager.iLinkMicApi.acceptInviteLiveInterconnectReq(replyInviteUserInfo, businessType, position, "", callBack)
    }

    override fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        liveSdkManager.iLinkMicApi.sendInviteReq(inviteUid, inviteSid, position, businessType, extend, callback)
    }

    override fun entranceRoom(uid: Long,
        userName: String,
        sid: Long,
        channelTitle: String,
        streamerId: Long,
        streamerNickName: String,
        option: Boolean,
        password: String,
        token: String,
        positionToken: String,
        callback: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        // channelTitle, streamerId, streamerNickName and option are not forwarded, and an empty
        // string fills the seventh argument. If no IChannelService is registered, nothing runs and
        // the callback is never invoked.
        AxisHub.getService(IChannelService::class.java)?.entranceChannel(uid, userName, sid, password, token, positionToken, "", callback)
    }

    override fun stopMp3(audioPath: String) {
        // audioPath is taken relative to the app cache directory, so "ring.mp3" becomes
        // cacheDir/ring.mp3; an absolute path given here still resolves under that directory.
        val file = File(AppContext.getContext().cacheDir, audioPath)
        if (file.exists()){
            // The player getter may return null, in which case the stop is skipped without a log
            // entry, unlike the missing-file branch.
            liveSdkManager.iBroadcastComponentApi.getAudioFilePlayer()?.stop(file.absolutePath)
        } else {
            LogWrapper.warn(logTag, "stopMp3 fail,file not exist")
        }
    }

    override fun playMp3(audioPath: String) {

    }

    override fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>) {
        liveSdkManager.iLinkMicApi.closeLiveInterconnectReq(closeUid, businessType, callback)
    }

    override fun opLivePositionReq(
        opUid: Long,
        opPosition: Int,
        opObject: Int,
        opType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    ) {
        // The safe call means a null link-mic component drops the request, and callBack is then
        // never invoked.
        liveSdkManager.iLinkMicApi?.opLivePositionReq(opUid, opPosition, opObject, opType, callBack)
    }

    override fun enableAudio(isEnable: Boolean) {
        liveSdkManager.iBroadcastComponentApi.enableAudio(isEnable)
    }

    override fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? {
        return liveSdkManager.watcherApi.getMicInfo(position)
    }

    override fun getMicInfos(): Map<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>? {
        return liveSdkManager.watcherApi.getMicInfos()
    }

    /**
     * Only a liveStatus of exactly 1 counts as connected; an empty seat (null info) or any other
     * status gives false.
     */
    override fun isMicConnect(position: Int): Boolean {
        val micInfo = getMicInfo(position)
        return (micInfo?.liveStatus == 1)
    }

    override fun getMicUserInfo(position: Int): LpfUser.UserInfo? {
        val micInfo = getMicInfo(position)
        return micInfo?.user
    }

    /**
     * Scans every seat in the watcher's map and returns the first whose user uid matches. With
     * seats {0: uid 5, 2: uid 9}, uid 9 gives 2 and uid 7 gives -1. If one uid sits on several
     * seats, which one wins depends on the map's key order. A null map also yields -1.
     */
    override fun getMicPositionByUid(uid: Long): Int {
        val micInfos = getMicInfos()
        if (micInfos != null) {
            for (position in micInfos.keys) {
                val micInfo = micInfos[position]
                val userInfo = micInfo?.user
                if (userInfo != null && userInfo.uid == uid) {
                    return position
                }
            }
        }
        return -1
    }

    override fun sendMessageToSelf(type: Int, message: String) {
        // The sender uid comes from UidResolver at call time; the three trailing arguments are
        // null.
        getChatRoomApi().sendMessageToSelf(type, UidResolver.getUid(),message,null, null,null)
    }

    override fun sendMessageToSelf(type: Int, message: String, props: HashMap<String, String>) {
        getChatRoomApi().sendMessageToSelf(type, UidResolver.getUid(), message, props, null, null)
    }

    override fun sendMessage(type: Int, message: String, props: HashMap<String, String>?) {
        // The sid comes from the auth account id via resolveSid, so an empty or null account id
        // makes the current uid's decimal string serve as the sid.
        getChatRoomApi().sendMessage(type, UidResolver.getUid(), resolveSid(UidResolver.getUid(), AuthInfo.getInstance().getAccountId()), message, props, null)
    }

    override fun changeLiveRoomType(
        params: LiveRoomTypeParams,
        callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>
    ) {
        // Forwarded unchanged; the response type is the media module's ChangeLiveRoomTypeResp.
        liveSdkManager.iBroadcastComponentApi.changeLiveRoomType(params, callBack)
    }
}
