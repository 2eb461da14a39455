/*
 * Handles entering and leaving live channels and relays invite notices. entranceChannel checks the
 * ids, registers for channel broadcasts and sends a V2 entrance request. When the server answers
 * with code 0, it records the sid, joins the Thunder room through ThunderHandleManager and starts
 * a heartbeat. The one pending callback is settled by whichever comes first: Thunder join success,
 * Thunder onError, or a 3-second timeout. Each of these then clears the callback so it fires only
 * once. Unicast invite notices arrive through the SlyDispatcher subscription and are passed to
 * every registered EnterChannelListener.
 */
package tv.athena.live.channel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.yy.liveplatform.proto.nano.LpfChannel.EntranceChannelReq
import com.yy.liveplatform.proto.nano.LpfChannel.EntranceChannelResp
import com.yy.liveplatform.proto.nano.LpfChannel.EntranceChannelV2Req
import com.yy.liveplatform.proto.nano.LpfChannel.EntranceChannelV2Resp
import com.yy.liveplatform.proto.nano.LpfChannel.InviteUserToChannelNotice
import com.yy.liveplatform.proto.nano.LpfChannel.InviteUserToChannelResp
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.SlyDispatcher
import tv.athena.klog.api.LogWrapper
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.channel.IChannelService.EnterChannelListener
import tv.athena.live.api.channel.IChannelService.EnterChannelResult
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.utils.LiveRoomBeatHeartUtils
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils.RetryCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.UnicastMessage

/**
 * IChannelService 的实现类
 */
@ServiceRegister(serviceInterface = IChannelService::class)
class ChannelServiceImpl : ThunderEventListener(), IChannelService {
    /**
     * Holds the successful V2 response until onJoinRoomSuccess copies its code, liveBzType and
     * message into the result; it is cleared at each new entry and after success.
     */
    private var entranceResp: EntranceChannelV2Resp? = null
    /**
     * Only one entry can be pending; a new entranceChannel call replaces this, so the earlier
     * caller never gets a result.
     */
    private var callback: IDataCallback<EnterChannelResult>? = null
    private var commonViewModel: CommonViewModel? = null
    private val enterChannelListeners =
        mutableListOf<EnterChannelListener>()
    /**
     * Bound to the main looper; it only runs the join timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * -1 means no channel has been entered; leaveChannel compares against it.
     */
    private var currentSid: Long = -1
    /**
     * False from the join attempt until a Thunder result arrives; the timeout reports only while
     * it stays false.
     */
    private var joinCompleted = false

    init {
        SlyDispatcher.subscribe(this)
    }

    /**
     * 绑定常用ViewModel
     */
    override fun bindCommonViewModel(model: CommonViewModel) {
        commonViewModel = model
    }

    /**
     * 进入频道，成功后再加入 thunder 房间
     */
    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callBack: IDataCallback<EnterChannelResult>?
    ) {
        // Validation happens before registering the broadcast or touching callback, so a rejected
        // call changes no state.
        if (uid <= 0 || sid <= 0) {
            Logger2.error("ChannelServiceImpl", "uid and sid must be greater than 0")
            callBack?.onDataNotAvailable(-1000, "uid and sid must be greater than 0")
            return
        }
        ChannelRepository.registerChannelBroadcast(sid)

        callback = callBack
        // Clears any response left over from an earlier entry.
        entranceResp = null
        sendEntranceChannelV2(
            uid, userName, sid, true, password, token, positionToken, extend,
            object : RetryCallback<EntranceChannelV2Resp>() {
                override fun onMessageSuccess(response: ResponseMessage<EntranceChannelV2Resp>) {
                    Logger2.info(
                        "ChannelServiceImpl",
                        "entranceChannelV2.onMessageSuccess [code : " + response.resultCode + "]" + response.message.toString()
                    )
                    val lpfChannelResp = response.message
                    // A nonzero server code stops the heartbeat and passes the server's own code
                    // and message to the caller.
                    if (lpfChannelResp.code == 0) {
                        commonViewModel?.setSid(sid)
                        currentSid = sid

                        entranceResp = response.message
                        // The channel token string doubles as the Thunder token, and the Thunder
                        // room name is the response's mediaStreamId.
                        joinThunderRoom(token, response.message.mediaStreamId, uid.toString())
                        LiveRoomBeatHeartUtils.startChannelHeartbeat(sid, uid)
                    } else {
                        LiveRoomBeatHeartUtils.stopHeartbeat()
                        callback?.onDataNotAvailable(response.message.code, response.message.message)
                        callback = null
                    }
                }

                // Transport failures report the ServiceFailResult code; the heartbeat is left as
                // it was.
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    Logger2.info(
                        "ChannelServiceImpl",
                        "entranceChannelV2.onMessageFail " + errorCode.code + " - [msg: " + errorCode.message + "]"
                    )
                    callback?.onDataNotAvailable(errorCode.code, errorCode.message)
                    callback = null
                }

                // Supplies an empty response instance of the type RetryCallback expects.
                override fun get(): EntranceChannelV2Resp {
                    return EntranceChannelV2Resp()
                }
            }
        )
    }

    /**
     * 以字符串形式的 sid 进入频道
     */
    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: String,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: IDataCallback<EnterChannelResult>?
    ) {
        // toLongOrNull yields null for non-numeric or out-of-range text. Zero is rejected here
        // and callback is notified. Negative values reach the Long overload and are rejected
        // there.
        val _sid = sid.toLongOrNull()
        if (_sid == null || _sid == 0L) {
            Logger2.error("ChannelServiceImpl", "*** Invalid sid($sid), ignore entranceChannel ***")
            callback?.onDataNotAvailable(-1000, "invalid sid")
            return
        }

        entranceChannel(uid, userName, _sid, password, token, positionToken, extend, callback)
    }

    /**
     * Leaving first clears ThunderHandleManager.joined, so the following joinRoom is not rejected
     * with -1000. Remote audio and video are stopped before joining.
     */
    private fun joinThunderRoom(token: String?, roomId: String, uid: String) {
        ThunderHandleManager.leaveRoom()
        ThunderHandleManager.engine?.stopAllRemoteAudioStreams(true)
        ThunderHandleManager.engine?.stopAllRemoteVideoStreams(true)
        ThunderHandleManager.eventDispatcher.addListener(this)
        // String.toByteArray encodes as UTF-8.
        val tk = token?.toByteArray()
        // With a null token no join is attempted, but the timeout is still scheduled, so callback
        // gets the overtime result.
        tk?.let {
            val joinRoom = ThunderHandleManager.joinRoom(it, roomId, uid)
            Logger2.info(
                "ChannelServiceImpl",
                "call joinRoom = " + roomId + " uid = " + uid + " joinRes=" + joinRoom
            )
            // A negative result is only logged; the caller still waits for onError or the timeout.
            if (joinRoom < 0) {
                Logger2.info(
                    "ChannelServiceImpl",
                    "joinRoom thunder failed channelId = " + roomId + " uid = " + uid
                )
            }
        }
        joinCompleted = false
        // Cancels any timeout still pending from an earlier join, since this handler posts nothing
        // else.
        handler.removeCallbacksAndMessages(null)
        // If success arrives after 3000 ms, callback is already null and onDataLoaded is skipped,
        // but RoomStatusEvent is still sent.
        handler.postDelayed({
            if (!joinCompleted) {
                Logger2.info(
                    "ChannelServiceImpl",
                    "joinRoom overtime channelId = " + roomId + " uid = " + uid
                )
                // 3秒钟还没返回，对业务返回
                callback?.onDataNotAvailable(401, "join thunder Room overtime")
                callback = null
            }
        }, 3000)
    }

    /**
     * Stores the room as the media stream id and the sid from the view model, as a string, as the
     * business sid.
     */
    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        Logger2.info("ChannelServiceImpl", "joinRoom success uid = $uid")
        commonViewModel?.setMediaStreamId(room)
        commonViewModel?.setBzSid(commonViewModel?.getSid()?.toString())

        val lpfChannelResp = EntranceChannelResp()
        entranceResp?.let {
            lpfChannelResp.code = it.code
            lpfChannelResp.liveBzType = it.liveBzType
            lpfChannelResp.message = it.message
        }

        // The result always carries 0; the copied server code sits inside lpfChannelResp, and that
        // code is 0 because only that branch joins.
        callback?.onDataLoaded(EnterChannelResult(0, lpfChannelResp))
        room?.let {
            Logger2.info("ChannelServiceImpl", "joinRoom success post RoomStatusEvent ")
            SlyDispatcher.sendMessage(RoomStatusEvent(0, it))
        }
        callback = null
        entranceResp = null
        joinCompleted = true
    }

    /**
     * Any Thunder error is reported to the caller as 400, whatever the error value; marking the
     * join completed stops the timeout from reporting a second time.
     */
    override fun onError(error: Int) {
        super.onError(error)
        Logger2.info("ChannelServiceImpl", "joinRoom onError uid")

        callback?.onDataNotAvailable(400, "joinRoom onError")
        callback = null
        joinCompleted = true
    }

    override fun leaveChannel(uid: Long, sid: Long) {
        Logger2.info("ChannelServiceImpl", "leaveChannel sid = $sid current_sid = $currentSid uid = $uid")
        // The thunder room is left only when sid matches the channel entered last. The heartbeat
        // stop, broadcast unregistration and server notice happen for any sid.
        if (currentSid != -1L && sid == currentSid) {
            // 只有一样才要leave房间
            ThunderHandleManager.eventDispatcher.removeListener(this)
            ThunderHandleManager.leaveRoom()
        }
        LiveRoomBeatHeartUtils.stopHeartbeat()
        // The leave request then goes out with op 0 and empty strings. sendEntranceChannel drops
        // it without a word if uid or sid is not positive, and LeaveChannelCallback only logs the
        // outcome.
        ChannelRepository.unregisterChannelBroadcast(sid)
        // 通知服务器
        sendEntranceChannel(uid, "", sid, false, "", "", "", "", LeaveChannelCallback())
    }

    /**
     * The string-sid overload does nothing.
     */
    override fun leaveChannel(uid: Long, sid: String) {}

    /**
     * The contains check keeps a listener from being added twice, so it is notified once per
     * notice.
     */
    override fun addEnterChannelListener(listener: EnterChannelListener) {
        if (!enterChannelListeners.contains(listener)) {
            enterChannelListeners.add(listener)
        }
    }

    override fun removeEnterChannelListener(listener: EnterChannelListener) {
        if (enterChannelListeners.contains(listener)) {
            enterChannelListeners.remove(listener)
        }
    }

    /**
     * Only funcName "inviteUserToChannelNotice" is handled; other unicasts are logged and ignored.
     */
    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        LogWrapper.info("ChannelServiceImpl", "funcName:", event.funcName)
        when (event.funcName) {
            "inviteUserToChannelNotice" -> {
                dispatchInviteNotice(event)
            }
        }
    }

    private fun dispatchInviteNotice(unicast: UnicastMessage) {
        // The service name must also be "lpfChannel"; a notice from another service with the same
        // funcName is ignored.
        if ("inviteUserToChannelNotice".equals(unicast.funcName) && "lpfChannel".equals(
                unicast.serviceName
            )
        ) {
            try {
                val notice =
                    InviteUserToChannelNotice.parseFrom(unicast.payload)
                LogWrapper.info(
                    "ChannelServiceImpl",
                    "inviteUserToChannelNotice,unicast:$notice"
                )
                // Iterates over a snapshot, so listeners may add or remove themselves during
                // dispatch. Each listener's exception is caught and logged so the rest still
                // receive the notice.
                for (listener in enterChannelListeners.toList()) {
                    try {
                        listener.onEnterChannel(notice)
                    } catch (e: Exception) {
                        LogWrapper.error("ChannelServiceImpl", "inviteUserToChannelNotice listener fail", e)
                    }
                }
            } catch (e: Exception) {
                LogWrapper.error(
                    "ChannelServiceImpl",
                    "parse inviteUserToChannelNotice fail",
                    e
                )
            }
        }
    }

    /**
     * Sends the request through ChannelRepository; the caller gets the server's code on success,
     * even if it is nonzero.
     */
    override fun inviteUserToChannelReq(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        callback: IDataCallback<Int>?
    ) {
        ChannelRepository.inviteUserToChannel(
            anchorUid,
            sid,
            toUids,
            extend,
            InviteUserToChannelCallback(callback)
        )
    }

    /**
     * Turns the repository response into the caller's IDataCallback: a success delivers the
     * response code and a failure delivers the ServiceFailResult code and message.
     */
    private class InviteUserToChannelCallback(private val callback: IDataCallback<Int>?) : RetryCallback<InviteUserToChannelResp>() {

        override fun get(): InviteUserToChannelResp {
            return InviteUserToChannelResp()
        }

        override fun onMessageSuccess(response: ResponseMessage<InviteUserToChannelResp>) {
            Logger2.info("ChannelCommonImpl", "inviteUserToChannelReq onMessageSuccess code " + response.resultCode)
            callback?.onDataLoaded(response.message.code)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.info("ChannelCommonImpl", "inviteUserToChannelReq onMessageFail code " + errorCode)
            callback?.onDataNotAvailable(errorCode.code, errorCode.message)
        }
    }

    /**
     * Only logs the outcome of a leave request; nothing else waits for it.
     */
    private class LeaveChannelCallback : RetryCallback<EntranceChannelResp>() {
        override fun onMessageSuccess(response: ResponseMessage<EntranceChannelResp>) {
            Logger2.info("ChannelServiceImpl", "leaveChannel request success ")
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.info("ChannelServiceImpl", "leaveChannel request fail errorCode = $errorCode")
        }

        override fun get(): EntranceChannelResp {
            return EntranceChannelResp()
        }
    }

    /**
     * 进入或离开指定房间
     *
     * @param uid           用户id
     * @param userName      用户名
     * @param sid           用户所要进入的房间
     * @param op            是否进入频道，true：进入，false：离开
     * @param password      房间密码，房间授权验证
     * @param token         房间授权验证
     * @param positionToken 房间授权验证
     * @param callback      callback
     */
    private fun sendEntranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        op: Boolean,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: RetryCallback<EntranceChannelResp>
    ) {
        // With a non-positive id it returns without sending and without calling callback, so
        // neither success nor failure fires.
        if (sid <= 0 || uid <= 0) {
            return
        }
        Logger2.info(
            "ChannelServiceImpl",
            "channelModel.entranceChannel()  sid: " + sid + ",uid: " + uid + ", username: " + userName + ", extend: " + extend
        )
        var userName = userName
        // A null or empty userName becomes the decimal uid, for example uid 12345 gives "12345".
        if (TextUtils.isEmpty(userName)) {
            userName = uid.toString()
            Logger2.debug("ChannelServiceImpl", "entranceChannel userName = %s", userName)
        }
        val req = EntranceChannelReq()
        req.sid = sid
        req.uid = uid
        req.op = if (op) 1 else 0
        req.userName = userName
        req.password = password
        req.token = token
        req.positionToken = positionToken
        // Only extend is defaulted to ""; password, token and positionToken are passed through as
        // they are, possibly null.
        req.extend = extend ?: ""

        Logger2.info("ChannelServiceImpl", "entranceChannel req: sid = ${req.sid}, uid = ${req.uid}, op = ${req.op}")
        ChannelRepository.entranceChannel(req, callback)
    }

    /**
     * Builds the same fields as sendEntranceChannel; only the request type and the repository call
     * differ.
     */
    private fun sendEntranceChannelV2(
        uid: Long,
        userName: String?,
        sid: Long,
        op: Boolean,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: RetryCallback<EntranceChannelV2Resp>
    ) {
        if (sid <= 0 || uid <= 0) {
            return
        }
        Logger2.info(
            "ChannelServiceImpl",
            "channelModel.entranceChannel()  sid: " + sid + ",uid: " + uid + ", username: " + userName + ", extend: " + extend
        )
        var userName = userName
        if (TextUtils.isEmpty(userName)) {
            userName = uid.toString()
            Logger2.debug("ChannelServiceImpl", "entranceChannel userName = %s", userName)
        }
        val req = EntranceChannelV2Req()
        req.sid = sid
        req.uid = uid
        req.op = if (op) 1 else 0
        req.userName = userName
        req.password = password
        req.token = token
        req.positionToken = positionToken
        req.extend = extend ?: ""

        Logger2.info("ChannelServiceImpl", "entranceChannelV2 req: sid = ${req.sid}, uid = ${req.uid}, op = ${req.op}")
        ChannelRepository.entranceChannelV2(req, callback)
    }

    companion object
}
