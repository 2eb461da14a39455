/*
 * Declares the facade a live room is driven through. It hands out the component APIs, controls
 * local and remote audio and video, preview and publishing, and sends mic-interconnect invite,
 * accept, close and slot requests. It also starts, stops and binds a broadcast, sends chat
 * messages, and enters and leaves a room. It answers queries about mic slots by position or uid.
 * Server requests take an IDataCallback typed with the matching protobuf response.
 */
package com.dorvarex.live.business

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.HashMap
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

interface ILiveSdk {

    /**
     * 此接口已废弃，请使用WatcherApi订阅房间事件
     */
    @Deprecated(message = "请使用WatcherApi订阅房间事件")
    fun getWatcherApi(): WatchComponentApi

    /**
     * Unlike the other component accessors this one is nullable, so callers must handle a missing
     * admin API.
     */
    fun getAdminApi(): AdminApi?

    fun getChatRoomApi(): ChatRoomApi

    fun getLinkMicApi(): ILinkMicApi

    fun getCommonViewModel(): CommonViewModel

    /**
     * Returns Int? like the stream stop calls below, so a result code may be absent.
     */
    fun setArea(area: Int): Int?

    fun setPreviewZOrderOnTop(top: Boolean)

    fun stopLocalVideoStream(stop: Boolean): Int?

    fun stopAllRemoteVideoStreams(stop: Boolean): Int?

    fun stopAllRemoteAudioStreams(stop: Boolean): Int?

    fun startPreview(viewGroup: ViewGroup)

    fun stopPreview()

    fun startPublishStream()

    fun enableAudio(isEnable: Boolean)

    /**
     * inviteUid and inviteSid identify the user and channel being invited; position, businessType
     * and extend correspond to the fields AcceptMicMessageInfo carries.
     */
    fun sendInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        position: Int,
        businessType: Int,
        extend: String,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>
    )

    /**
     * Takes a LiveInterconnectInfo, the same type AcceptMicMessageInfo.userInfo holds.
     */
    fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>
    )

    fun closeLiveInterconnectReq(
        closeUid: Long,
        businessType: Int,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>
    )

    /**
     * The callback is nullable here, unlike the other interconnect requests, so a caller may fire
     * the request without waiting on a reply.
     */
    fun opLivePositionReq(
        opUid: Long,
        opPosition: Int,
        opObject: Int,
        opType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    )

    /**
     * Two overloads exist: this one takes extend and liveBzType with an optional Int callback, the
     * next takes a StartLiveParams.
     */
    fun startLive(extend: String?, liveBzType: Int, callback: IDataCallback<Int>?)

    fun startLive(startLiveParams: StartLiveParams)

    fun stopLive()

    fun bindLiveInfo(liveParams: StartLiveParams)

    /**
     * Both parameters default to null, so it can be called with no arguments.
     */
    fun unBindLiveInfo(extend: String? = null, callBack: IDataCallback<Int>? = null)

    fun prePublishStream(uid: Long, liveBzType: Int, bzSid: String?, callBack: IDataCallback<Int>?)

    //chat room
    fun sendMessage(type: Int, message: String, props: HashMap<String, String>?)

    /**
     * Unlike sendMessage, props must be non-null here; the overload below takes no props.
     */
    fun sendMessageToSelf(type: Int, message: String, props: HashMap<String, String>)

    fun sendMessageToSelf(type: Int, message: String)

    /**
     * sid and remoteUid are Strings here and in removeVideo, offMic and linkMic, while takeMic
     * takes a Long uid.
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)

    fun takeMic(uid: Long, isEnable: Boolean, businessType: Int)

    fun offMic(sid: String, remoteUid: String, businessType: Int)

    fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>)

    /**
     * Listeners added here are removed through the matching unregister method with the same
     * instance.
     */
    fun registerAbsThunderEventListener(absThunderEventListener: ThunderEventListener)

    fun unRegisterAbsThunderEventListener(absThunderEventListener: ThunderEventListener)

    fun removeVideo(sid: String, remoteUid: String)

    fun entranceRoom(
        uid: Long,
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
    )

    fun leaveRoom(uid: Long, anchorUid: Long, sid: Long)

    /**
     * The whole slot map is nullable; getMicInfo below looks up a single entry by slot position.
     */
    fun getMicInfos(): Map<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>?

    /**
     * 根据槽位号获取MicInfo
     * @param position 连麦槽位号
     */
    fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo?

    /**
     * 根据uid获取连麦槽位
     * @param uid 用户uid
     * @return 连麦槽位号
     */
    fun getMicPositionByUid(uid: Long): Int

    /**
     * 根据槽位号获取对端用户信息
     * @param position 连麦槽位号
     */
    fun getMicUserInfo(position: Int): LpfUser.UserInfo?

    /**
     * 某一槽位当前是否有连麦/连线
     */
    fun isMicConnect(position: Int): Boolean

    /**
     * 播放音乐
     */
    fun playMp3(audioPath: String)

    /**
     * 关闭音乐
     */
    fun stopMp3(audioPath: String)
}
