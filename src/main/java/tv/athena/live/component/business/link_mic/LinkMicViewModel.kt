/*
 * Sends link-mic (live interconnect) requests to the server for one link-mic component and reacts
 * to the unicast pushes the server sends back. Most request methods read the current channel id
 * (sid) from the room manager and check their ids. They then build a protobuf request, send it
 * through one shared LiveInterconnectService, and pass the reply to an IDataCallback: transport
 * failures and non-zero response codes go to onDataNotAvailable, and code 0 goes to onDataLoaded.
 * attach must run before any of this, because it caches the room manager, thunder blot handle and
 * component APIs and registers this object as a unicast listener; detach cancels the heartbeat
 * timer and unregisters. Apply-list unicasts are stored in a LiveData so lifecycle-bound observers
 * receive the latest one.
 */
package tv.athena.live.component.business.link_mic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.component.business.link_mic.service.LiveInterconnectService
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * 连麦ViewModel，负责向Server发送/处理相关连麦命令字，接收连麦回调来处理状态改变。
 * 对外暴露连麦相关接口，供业务层进行调用。
 */
class LinkMicViewModel constructor(val component: LinkMicComponent) : ILinkMicService.LinkMicUnicastListener , IComponentViewModel {

    /**
     * Set only by attach. Most request methods read the channel id through it, so while it is null
     * they report -1000 to their callback and stop before sending anything; takeMic(enable = true)
     * just returns without calling back.
     */
    private var roomManager: ComponentManager? = null
    /**
     * Receives the fresh token bytes after a successful takeMic(enable = true); while it is null,
     * the safe call skips the token update.
     */
    private var thunderBlotApi: ThunderBlotHandle? = null
    private var videoAreaApi: VideoAreaComponentApi? = null
    /**
     * Switched on and off by takeMic in both branches; if attach has not run or the API is absent,
     * the safe call skips the switch but the callback still reports success.
     */
    private var broadcastApi: IBroadcastComponentApi? = null

    /**
     * One sender instance shared by every request method here and by heartCountDown, which
     * receives it in its constructor.
     */
    private val requestSender = LiveInterconnectService()
    /**
     * Maps a remote uid to its sid, both as strings. addVideo, switchVideoContainer and a
     * successful takeMic(enable = true) fill it; removeVideo and takeMic(enable = false) remove
     * from it. In this class it is only read for its size in log lines.
     */
    private val sidByRemoteUid = HashMap<String, String>()
    //申请列表
    private val applyConnectLiveData = MutableLiveData<LpfLiveinterconnect.ApplyConnectUpdateUnicast>()
    //连麦心跳定时器，间隔3000ms
    private val heartCountDown = LinkHeartCountDownUtil(Long.MAX_VALUE, 3000, requestSender)
    companion object {
        const val TAG = "LinkMicViewModel"
    }

    /**
     * Takes its collaborators from the component passed here, while the request methods later
     * resolve RoomInfoApi and VideoAreaComponentApi through the constructor's component. If
     * roomManager is null, the thunder blot handle stays null as well. Registration only happens
     * when AxisHub returns an ILinkMicService; otherwise the on* overrides below never fire.
     */
    fun attach(component: LinkMicComponent) {
        roomManager = component.roomManager
        thunderBlotApi = roomManager?.getThunderBlotHandle()
        videoAreaApi = component.apiManager.getApi(VideoAreaComponentApi::class.java)
        broadcastApi = component.apiManager.getApi(IBroadcastComponentApi::class.java)
        AxisHub.getService(ILinkMicService::class.java)?.addLinkMicUnicastListener(this)
    }

    fun detach() {
        // Stops the heartbeat timer before unregistering. Cached collaborators and the stored
        // apply list are left as they are, so a later attach overwrites them.
        heartCountDown.cancel()
        AxisHub.getService(ILinkMicService::class.java)?.removeLinkMicUnicastListener(this)
        AxisHub.getService(ILinkMicService::class.java)?.removeLinkMicUnicastListener(this)
    }

    private fun resetData() {
        Logger2.info(TAG, "resetData()")
    }

    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
        Logger2.info(TAG, "handleInviteLiveInterconnectUnicast[isCancelInvite : ${info.isCancelInvite}]")
    }

    /**
     * Refreshes room info only for an accepted invite whose inviter channel matches the current
     * one. For example, with current sid 100 and inviter sid 200 it logs and returns; with current
     * sid null the match check is skipped and sid 200 is refreshed. If inviteUserInfo is null and
     * a current sid exists, the null sid differs from it and the method returns early.
     */
    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {
        val isAccept = info.isAccept
        Logger2.info(TAG, "handInviteLiveInterconnectResultUnicast [isAccept : $isAccept]")
        if (isAccept) {
            val sid = info.inviteUserInfo?.sid
            val currentId = roomManager?.getCommonViewModel()?.sid
            // The comparison is skipped when no current sid is known, so before attach any
            // accepted invite with a sid reaches the refresh below.
            if (null != currentId && currentId != sid) {
                Logger2.info(TAG, "handInviteLiveInterconnectResultUnicast [sid : $sid ] != [currentId : $currentId]")
                return
            }
            sid?.let {
                component.apiManager.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(it)
            }

        }
    }

    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {
        Logger2.info(TAG, "handleLiveInterconnectEndUnicast 处理连麦断开单播 businessType = ${info.businessType} 连麦个数：${sidByRemoteUid.size}")
    }

    /**
     * LiveData.setValue must run on the main thread. Each unicast replaces the stored value, so an
     * observer that is inactive while several arrive sees only the last one.
     */
    override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {
        applyConnectLiveData.value=info
    }

    /**
     * The observer follows the owner's lifecycle and is removed when the owner is destroyed;
     * because LiveData keeps its last value, a new observer receives the most recent apply-list
     * unicast at once if one was already stored.
     */
    fun observeApplyConnectList(owner: LifecycleOwner, observer: Observer<LpfLiveinterconnect.ApplyConnectUpdateUnicast>) {
        return applyConnectLiveData.observe(owner,observer)
    }

    /**
     * 获取在连麦列表里面的人
     */
    fun getInterconnectUserList(callback: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?) {
        // The channel must be known and positive; a null sid and a sid of 0 or below each stop the
        // call with -1000 and no request is sent.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "getInterConnectUserList sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号未初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "getInterConnectUserList [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        val req = LpfLiveinterconnect.GetInterconnectUserListReq()
        req.sid = sid
        // Unlike the other requests here, the business type is fixed in this method rather than
        // taken from a parameter.
        req.businessType = 1

        Logger2.info(TAG, "getInterConnectUserList [req: $req]")
        // Every request in this class uses a RetryCallback whose get() returns a fresh, empty
        // message of the expected response type.
        requestSender.getInterconnectUserList(req, object :
                ServiceUtils.RetryCallback<LpfLiveinterconnect.GetInterconnectUserListResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "getInterConnectUserList onMessageFail ${errorCode.resultCode} -- ${ex?.message}")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.GetInterconnectUserListResp>) {
                Logger2.info(TAG, "getInterConnectUserList onMessageSuccess [code : ${response.message.code}]  [list: ${response.message.connectInfoUserList.size}] ")
                // A reply that arrives with a non-zero code is still reported as a failure, using
                // the response's resultDesc as the message.
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.GetInterconnectUserListResp {
                return LpfLiveinterconnect.GetInterconnectUserListResp()
            }
        })
    }

    /**
     * 发送带有扩展字段的邀请申请
     */
    fun inviteLiveInterconnectWithExtend(inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, mediaType: Int, extend: String?, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // The arguments are reordered on the way through: extend moves ahead of businessType, and
        // the invite type is fixed at 1.
        sendInviteRequest(inviteUid, inviteSid, position, extend, businessType, 1, mediaType, callback)
    }

    /**
     * 取消已发送的邀请连麦申请
     */
    fun inviteLiveInterconnect(inviteUid: Long, inviteSid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // Routes through cancelInviteRequest, so the request carries isCancelInvite = true and
        // invite type 1; no position, media type or extend is sent.
        cancelInviteRequest(inviteUid, inviteSid, businessType, 1, callback)
    }

    /**
     * 向服务端发送邀请连麦请求信令
     * @param extend 扩展字段
     */
    private fun sendInviteRequest(inviteUid: Long, inviteSid: Long, position: Int, extend: String?, businessType: Int, inviteType: Int, mediaType: Int, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // Checks run in order: current sid null, sid ≤ 0, inviteUid ≤ 0, inviteSid ≤ 0. The first
        // failing check reports -1000 with its own message and returns. For example, with sid 100,
        // inviteUid 0 and inviteSid 0, only the inviteUid message is reported.
        val sid = roomManager?.getCommonViewModel()?.sid

        if (null == sid) {
            Logger2.info(TAG, "sendInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "sendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        if (inviteUid <= 0) {
            Logger2.info(TAG, "sendInviteReq [inviteUid : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }

        if (inviteSid <= 0) {
            Logger2.info(TAG, "sendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        val req = LpfLiveinterconnect.InviteLiveInterconnectReq()
        req.sid = sid
        req.inviteUid = inviteUid
        req.inviteSid = inviteSid
        req.inviteType = inviteType

        req.position = position
        // This flag is what tells this request apart from cancelInviteRequest, which builds the
        // same request type and sends it through the same sender method.
        req.isCancelInvite = false
        req.extend = extend
        req.businessType = businessType
        req.mediaType = mediaType
        Logger2.info(TAG, "sendInviteReq [req : $req]")
        requestSender.inviteLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "sendInviteReq onMessageFail ${errorCode.resultCode} -- ${ex?.message}")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
                Logger2.info(TAG, "sendInviteReq onMessageSuccess [code : ${response.message.code}] ")
                if (response.message.code != 0) {
                    // For invite replies the failure text comes from the response's extend field
                    // rather than from resultDesc.
                    callback?.onDataNotAvailable(response.message.code, response.message.extend)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.InviteLiveInterconnectResp {
                return LpfLiveinterconnect.InviteLiveInterconnectResp()
            }
        })
    }

    /**
     * 发送邀请连麦请求，一次发送多个uid
     */
    fun sendBatchInvite(inviteUidArray: LongArray, inviteSid: Long, position: Int, extend: String?, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?) {
        // An empty uid array is rejected with -1000, but the entries of a non-empty array are not
        // checked: zero, negative or repeated uids are sent to the server as given.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "sendBatchInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "sendBatchInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        if (inviteUidArray.isEmpty()) {
            Logger2.info(TAG, "sendBatchInviteReq [inviteUidArray : $inviteUidArray]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }

        if (inviteSid <= 0) {
            Logger2.info(TAG, "sendBatchInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        val req = LpfLiveinterconnect.BatchInviteLiveInterconnectReq()
        req.sid = sid
        req.inviteUids = inviteUidArray
        req.position = position
        req.extend = extend
        req.businessType = businessType
        Logger2.info(TAG, "sendBatchInviteReq [req : $req]")
        // Uses the separate batch sender method and response type; the invite type and media type
        // that single invites carry are not set here.
        requestSender.batchInviteLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "sendBatchInviteReq onMessageFail ${errorCode.resultCode} -- ${ex?.message}")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>) {
                Logger2.info(TAG, "sendBatchInviteReq onMessageSuccess [code : ${response.message.code}] ")
                if (response.message.code != 0) {
                    // For batch replies the failure text comes from the response's message field.
                    callback?.onDataNotAvailable(response.message.code, response.message.message)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.BatchInviteLiveInterconnectResp {
                return LpfLiveinterconnect.BatchInviteLiveInterconnectResp()
            }
        })
    }

    /**
     * 向服务端发送取消邀请连麦请求信令
     */
    private fun cancelInviteRequest(inviteUid: Long, inviteSid: Long, businessType: Int, inviteType: Int, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // Applies the same four checks in the same order as sendInviteRequest, so the same inputs
        // give the same -1000 messages.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "cancelSendInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }
        if (sid <= 0) {
            Logger2.info(TAG, "cancelSendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号 值异常")
            return
        }
        if (inviteUid <= 0) {
            Logger2.info(TAG, "cancelSendInviteReq [inviteUid : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if (inviteSid <= 0) {
            Logger2.info(TAG, "cancelSendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        val req = LpfLiveinterconnect.InviteLiveInterconnectReq()
        req.sid = sid
        req.inviteUid = inviteUid
        req.inviteSid = inviteSid
        req.inviteType = inviteType
        // Position, media type and extend are not assigned, so they keep the defaults of the
        // freshly built request.
        req.isCancelInvite = true
        req.businessType = businessType

        Logger2.info(TAG, "cancelInviteReq [req : $req]")
        requestSender.inviteLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "cancelSendInviteReq onMessageFail ${errorCode.resultCode} - ${errorCode.description}")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
                Logger2.info(TAG, "cancelSendInviteReq onMessageSuccess [${response.message.code}] ")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.message.extend)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.InviteLiveInterconnectResp {
                return LpfLiveinterconnect.InviteLiveInterconnectResp()
            }
        })
    }

    /**
     * 同意邀请连麦请求
     */
    fun acceptInviteLiveInterconnect(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, mediaType: Int, extend: String?, callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?) {
        // Only the current sid is checked; replyInviteUserInfo is sent as given. The request
        // always goes out with isAccept = true and isAutoReject = false.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "acceptInviteLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "acceptInviteLiveInterconnectReq [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }
        val req = LpfLiveinterconnect.ReplyInviteLiveInterconnectReq()
        req.sid = sid
        req.isAccept = true
        req.replyInviteUserInfo = replyInviteUserInfo
        req.businessType = businessType
        req.isAutoReject = false
        req.position = position
        req.mediaType = mediaType
        req.extend = extend
        Logger2.info(TAG, "acceptInviteLiveInterconnectReq [req : $req]")
        requestSender.replyInviteLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "acceptInviteLiveInterconnectReq onMessageFail [code : ${errorCode.resultCode}]")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            // Room info is refreshed only on a code 0 reply, and it uses the sid captured before
            // the request was sent, even if the room changed while waiting.
            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
                Logger2.info(TAG, "acceptInviteLiveInterconnectReq onMessageSuccess [code : ${response.message.code}]")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                } else {
                    callback?.onDataLoaded(response.message)
                    //接受连麦后主动重新获取直播间信息
                    component.apiManager.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(sid)
                }
            }

            override fun get(): LpfLiveinterconnect.ReplyInviteLiveInterconnectResp {
                return LpfLiveinterconnect.ReplyInviteLiveInterconnectResp()
            }

        })
    }

    /**
     * 拒绝邀请连麦请求
     */
    fun refuseInviteLiveInterconnect(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, isAutoReject: Boolean, callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?) {
        // Only a null channel is rejected here. The refusal itself goes through ILinkMicService
        // rather than requestSender, and the callback is passed along to it. If AxisHub returns no
        // service, nothing is sent and the callback is never invoked.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "refuseInviteLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号为初始化")
            return
        }
        val service = AxisHub.getService(ILinkMicService::class.java)
        service?.refuseInviteLiveInterconnectReq(sid,replyInviteUserInfo,businessType,position,isAutoReject,callback)
    }

    /**
     * 关闭连麦
     * @param businessType 业务类型
     */
    fun closeLiveInterconnect(closeUid: Long, businessType: Int, extend: String? = "", callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>? = null) {
        // extend defaults to an empty string and callback to null, so callers may close without
        // listening for the result. The checks run in order: sid null, sid ≤ 0, closeUid ≤ 0.
        val sid = roomManager?.getCommonViewModel()?.sid
        if (null == sid) {
            Logger2.info(TAG, "closeLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号未初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "closeLiveInterconnectReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        if (closeUid <= 0) {
            Logger2.info(TAG, "closeLiveInterconnectReq [closeUid : $closeUid]")
            callback?.onDataNotAvailable(-1000, "closeUid 值异常")
            return
        }

        val req = LpfLiveinterconnect.CloseLiveInterconnectReq()
        req.sid = sid
        req.businessType = businessType
        req.closeUid = closeUid
        req.extend = extend

        Logger2.info(TAG, "closeLiveInterconnectReq [req : $req]")
        // In onMessageSuccess, room info is refreshed after both code 0 and non-zero replies; a
        // transport failure skips the refresh.
        requestSender.closeLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "closeLiveInterconnectReq onMessageFail [code : ${errorCode.resultCode}]")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.CloseLiveInterconnectResp>) {
                Logger2.info(TAG, "closeLiveInterconnectReq onMessageSuccess [code : ${response.message.code}]")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                } else {
                    callback?.onDataLoaded(response.message)
                }
                //关闭连麦后主动重新获取直播间信息
                component.apiManager.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(sid)
            }

            override fun get(): LpfLiveinterconnect.CloseLiveInterconnectResp {
                return LpfLiveinterconnect.CloseLiveInterconnectResp()
            }
        })

        // Runs as soon as the request has been handed to the sender, before any reply arrives.
        resetData()
    }

    /**
     * 添加视频
     */
    @Deprecated("连麦服务不在添加设置播放区域接口")
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        Logger2.info(TAG, "addVideo 调用播放模块， 进行播放 [sid: $sid] - [remoteUid: $remoteUid] - " +
                "[viewContainer: $viewContainer] - [businessType : $businessType]")
        component.apiManager.getApi(VideoAreaComponentApi::class.java)?.addVideo(sid, remoteUid, viewContainer)
        sidByRemoteUid[remoteUid] = sid
    }

    /**
     * 切换视频显示区域
     */
    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        component.apiManager.getApi(VideoAreaComponentApi::class.java)?.switchVideoContainer(sid, remoteUid, viewContainer)
        sidByRemoteUid[remoteUid] = sid
    }

    /**
     * 移除视频
     */
    @Deprecated("连麦服务不在添加设置播放区域接口")
    fun removeVideo(sid: String, remoteUid: String, businessType: Int) {
        Logger2.info(TAG, "removeVideo 停止调用播放模块,[sid: $sid] - [remoteUid: $remoteUid] - [businessType: $businessType]")
        sidByRemoteUid.remove(remoteUid)
        component.apiManager.getApi(VideoAreaComponentApi::class.java)?.removeVideo(sid, remoteUid)
    }

    /**
     * 发送申请连麦或取消申请连麦应答
     * @param opType 操作类型，0申请连麦 1取消申请
     */
    private fun sendApplyConnect(anchorUid: Long, businessType: Int, sid: Long, opType: Int, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {

        if (anchorUid <= 0) {
            Logger2.info(TAG, "sendApplyConnectReq [anchorUid : $anchorUid]")
            callback?.onDataNotAvailable(-1000, "anchorUid 值异常")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "sendApplyConnectReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        val req = LpfLiveinterconnect.ApplyConnectReq()
        req.sid = sid
        req.anchorUid = anchorUid
        req.businessType = businessType
        req.opType = opType

        Logger2.info(TAG, "sendApplyConnectReq [req : $req]")
        requestSender.applyConnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.ApplyConnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "sendApplyConnectReq onMessageFail $errorCode ")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.ApplyConnectResp>) {
                Logger2.info(TAG, "sendApplyConnectReq onMessageSuccess [code : ${response.message.code}]")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.ApplyConnectResp {
                return LpfLiveinterconnect.ApplyConnectResp()
            }
        })
    }

    /**
     * 申请连麦应答
     */
    fun applyConnect(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        // Public wrapper that fixes opType at 0, which the doc comment on sendApplyConnect calls
        // the apply operation.
        sendApplyConnect(anchorUid, businessType, sid, 0, callback)
    }

    /**
     * 取消申请连麦应答
     */
    fun cancelApplyConnect(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        // Public wrapper that fixes opType at 1, which the doc comment on sendApplyConnect calls
        // the cancel operation.
        sendApplyConnect(anchorUid, businessType, sid, 1, callback)
    }

    /**
     * 获取申请列表
     * @param anchorUid 主持人uid
     * @param businessType 业务类型
     * @param sid 频道号
     */
    fun getApplyConnectList(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?) {

        // The request object is created before the checks, so it is simply discarded when
        // anchorUid or sid is rejected; like sendApplyConnect, this uses the caller's sid.
        val req = LpfLiveinterconnect.GetApplyConnectListReq()

        if (anchorUid <= 0) {
            Logger2.info(TAG, "getApplyConnectListReq [anchorUid : $anchorUid]")
            callback?.onDataNotAvailable(-1000, "anchorUid 值异常")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "getApplyConnectListReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        req.sid = sid
        req.anchorUid = anchorUid
        req.businessType = businessType

        Logger2.info(TAG, "getApplyConnectListReq [req : $req]")
        requestSender.getApplyConnectList(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.GetApplyConnectListResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "getApplyConnectListReq onMessageFail $errorCode ")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.GetApplyConnectListResp>) {
                Logger2.info(TAG, "getApplyConnectListReq onMessageSuccess [code : ${response.message.code}]")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                } else {
                    callback?.onDataLoaded(response.message)
                }
            }

            override fun get(): LpfLiveinterconnect.GetApplyConnectListResp {
                return LpfLiveinterconnect.GetApplyConnectListResp()
            }
        })
    }

    /**
     * Turning the mic on is asynchronous: it fetches a live token for the current channel and,
     * only on a code 0 reply, records the uid, switches broadcasting on, hands the token to the
     * thunder blot handle and calls back with 0. Turning it off is synchronous and makes no server
     * call. A null or non-positive sid on the enable path returns without invoking the callback,
     * so callers get no result in that case.
     */
    fun takeMic(uid: String, enable: Boolean, businessType: Int, callback: IDataCallback<Int>?) {

        Logger2.info(TAG, "takeMic($uid, $enable, $businessType)")

        if (enable) {
            val sid = roomManager?.getCommonViewModel()?.sid

            if (sid == null) {
                Logger2.info(TAG, "takeMic sid == null")
                return
            }

            if (sid <= 0L) {
                Logger2.info(TAG, "takeMic [sid : $sid] invalied")
                return
            }

            Logger2.info(TAG, "takeMic [sid: $sid)")
            val req = LpfMedia.GetLiveTokenReq()
            req.sid = sid

            requestSender.getLiveToken(req, object : ServiceUtils.RetryCallback<LpfMedia.GetLiveTokenResp>() {
                override fun onMessageSuccess(response: ResponseMessage<LpfMedia.GetLiveTokenResp>) {
                    Logger2.info("BroadcastViewModel", "takeMic $enable")
                    val code = response.message.code

                    if (code != 0) {
                        Logger2.info(TAG, "getLiveToken() code = $code")
                        callback?.onDataNotAvailable(code, response.resultDesc)
                    } else {
                        // The sid is stored in its decimal string form, for example 100L becomes
                        // "100", matching the String values that addVideo records.
                        sidByRemoteUid[uid] = sid.toString()
                        broadcastApi?.takeMic(enable)
                        thunderBlotApi?.updateToken(response.message.token.toByteArray())
                        callback?.onDataLoaded(0)

                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    Logger2.info("BroadcastViewModel", "getLiveToken() onMessageFail() $errorCode")
                    callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
                }

                override fun get(): LpfMedia.GetLiveTokenResp {
                    return LpfMedia.GetLiveTokenResp()
                }
            })

        } else {
            // On the off path the uid's entry is removed, broadcasting is switched off and success
            // is reported, whatever the previous state was; a uid that was never recorded still
            // gets onDataLoaded(0).
            sidByRemoteUid.remove(uid)
            broadcastApi?.takeMic(enable)
            callback?.onDataLoaded(0)
            Logger2.info(TAG, "takeMic size = ${sidByRemoteUid.size}")
        }

    }

    /**
     * 操作连麦位置
     */
    fun opLivePosition(opUid: Long, opPosition: Int, opObject: Int, opType: Int, callback: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?) {

        // opUid is checked before the channel, so a call with opUid 0 before attach reports the
        // opUid message rather than the sid one. opPosition, opObject and opType are sent
        // unchecked.
        val req = LpfLiveinterconnect.OpLivePositionReq()
        val sid= roomManager?.getCommonViewModel()?.sid

        if (opUid <= 0) {
            Logger2.info(TAG, "opLivePositionReq [opUid : $opUid]")
            callback?.onDataNotAvailable(-1000, "opUid 值异常")
            return
        }

        if (sid == null) {
            Logger2.info(TAG,"opLivePositionReq sid == null")
            callback?.onDataNotAvailable(-1000, "sid 当前值未初始化")
            return
        }

        if (sid <= 0) {
            Logger2.info(TAG, "opLivePositionReq [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        req.sid = sid
        req.opUid = opUid
        req.opPosition = opPosition
        req.opObject = opObject
        req.opType = opType

        Logger2.info(TAG, "opLivePositionReq [req: $req]")
        requestSender.opLivePosition(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.OpLivePositionResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "opLivePositionReq onMessageFail $errorCode")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.OpLivePositionResp>) {

                if (response.message.code == 0) {
                    Logger2.info(TAG, "opLivePositionReq success")
                    callback?.onDataLoaded(response.message)
                } else {
                    // The log line shows the response's message field, but the callback receives
                    // resultDesc.
                    Logger2.info(TAG, "opLivePositionReq fail code:${response.message.code},message:${response.message.message}")
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                }

            }

            override fun get(): LpfLiveinterconnect.OpLivePositionResp {
                return LpfLiveinterconnect.OpLivePositionResp()
            }

        })
    }

    /**
     * 直接建立连麦
     * @param businessType 业务类型
     * @param mediaType 连麦类型
     * @param connectTuple 连麦列表
     */
    fun directLiveInterconnect(businessType: Int, mediaType:Int,connectTuple: Array<LpfLiveinterconnect.ConnectTuple>, callback: IDataCallback<(LpfLiveinterconnect.DirectLiveInterconnectResp)>?){
        // The only request here that sets no sid and checks none of its inputs; an empty
        // connectTuple array is sent as is. Success and failure map to the callback in the same
        // way as the other requests.
        val req = LpfLiveinterconnect.DirectLiveInterconnectReq()
        req.businessType = businessType
        req.mediaType = mediaType
        req.connectTuples = connectTuple
        requestSender.directLiveInterconnect(req, object : ServiceUtils.RetryCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>() {
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                Logger2.info(TAG, "directLiveInterconnectReq onMessageFail $errorCode ")
                callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.DirectLiveInterconnectResp>) {
                Logger2.info(TAG, "directLiveInterconnectReq onMessageSuccess [code : ${response.message.code}]")
                if (response.message.code == 0) {
                    callback?.onDataLoaded(response.message)
                } else {
                    callback?.onDataNotAvailable(response.message.code, response.resultDesc)
                }
            }

            override fun get(): LpfLiveinterconnect.DirectLiveInterconnectResp {
                return LpfLiveinterconnect.DirectLiveInterconnectResp()
            }
        })
    }
}
