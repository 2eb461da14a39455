/*
 * Registers as the ILinkMicService implementation and subscribes itself to SlyDispatcher when
 * built. registerUnicast then receives server unicast messages and routes each one by funcName to
 * a handler. Each handler parses the protobuf bytes, logs the message and calls every registered
 * listener in order. An invite unicast is also acknowledged to the server with its inviteId. The
 * class also sends invite refusals: it checks sid, builds a reply request with isAccept false, and
 * turns the response code into a data-loaded or not-available callback. Listeners live in a
 * CopyOnWriteArrayList, so adding or removing one during a dispatch leaves the running loop's
 * snapshot unchanged.
 */
package tv.athena.live.component.business.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.component.business.link_mic.service.LiveInterconnectService
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.UnicastMessage

/**
 * <p>连麦单播回调管理器。用于管理连麦单播回调
 */
@ServiceRegister(serviceInterface = ILinkMicService::class)
class LinkMicServiceImpl : ILinkMicService {
    //邀请连麦
    private val inviteUnicastKey = "inviteLiveInterconnectUnicast"

    //回复邀请连麦结果
    private val inviteResultUnicastKey = "inviteLiveInterconnectResultUnicast"

    //直播连麦结束
    private val endUnicastKey = "liveInterconnectEndUnicast"

    //申请连麦状态更新
    private val applyUpdateUnicastKey = "applyConnectUpdateUnicast"

    //连麦单播关注者列表
    private val unicastListeners = CopyOnWriteArrayList<ILinkMicService.LinkMicUnicastListener>()

    //连麦服务
    private val repository: LiveInterconnectService = LiveInterconnectService()

    init {
        // Subscribing in init lets @MessageBinding methods on this instance receive events from
        // construction on.
        SlyDispatcher.INSTANCE.subscribe(this)
    }

    override fun addLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        // The contains check keeps each listener registered once; a duplicate add is ignored.
        if (!unicastListeners.contains(listener)) {
            unicastListeners.add(listener)
        }
    }

    override fun removeLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        // Removing a listener that is not registered does nothing.
        if (unicastListeners.contains(listener)) {
            unicastListeners.remove(listener)
        }
    }

    /**
     * 注册单向通知的具体消息处理
     */
    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        // A funcName that matches none of the four keys is ignored without logging.
        when (event.funcName) {
            //邀请连麦
            inviteUnicastKey -> handleInviteUnicast(event.data)
            //回复邀请连麦结果
            inviteResultUnicastKey -> handleInviteResultUnicast(event.data)
            //连麦结束通知
            endUnicastKey -> handleEndUnicast(event.data)
            //连麦申请更新通知
            applyUpdateUnicastKey -> handleApplyUpdateUnicast(event.data)
        }
    }

    private fun handleInviteUnicast(byteArray: ByteArray) {
        // parseFrom throws on bytes it cannot parse, so in that case no listener is called and no
        // receipt is reported.
        val inviteLiveInterconnectUnicast =
            LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(byteArray)
        Logger2.info(
            TAG,
            "handleInviteLiveInterconnectUnicast [inviteLiveInterconnectUnicast : $inviteLiveInterconnectUnicast]"
        )
        unicastListeners.forEach {
            it.onInviteLiveInterconnect(inviteLiveInterconnectUnicast)
        }
        // The receipt is sent only after all listeners return; if one of them throws, it is never
        // sent.
        val req = LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq()
        req.inviteId = inviteLiveInterconnectUnicast.inviteId
        repository.reportReceiveInviteLiveInterconnectUnicast(req, ReportReceiveCallback())
    }

    private fun handleInviteResultUnicast(byteArray: ByteArray) {
        val inviteConnectResultUnicast =
            LpfLiveinterconnect.InviteLiveInterconnectResultUnicast.parseFrom(byteArray)
        Logger2.info(
            TAG,
            "handInviteLiveInterconnectResultUnicast [inviteconnectResultUnicast : $inviteConnectResultUnicast]"
        )
        unicastListeners.forEach {
            it.onInviteLiveInterconnectResult(inviteConnectResultUnicast)
        }
    }

    private fun handleEndUnicast(byteArray: ByteArray) {
        val liveInterconnectEndUnicast =
            LpfLiveinterconnect.LiveInterconnectEndUnicast.parseFrom(byteArray)
        Logger2.info(
            TAG,
            "handleLiveInterconnectEndUnicast [liveInterconnectEndUnicast : $liveInterconnectEndUnicast]"
        )
        unicastListeners.forEach {
            it.onLiveInterconnectEnd(liveInterconnectEndUnicast)
        }
    }

    private fun handleApplyUpdateUnicast(byteArray: ByteArray) {
        val liveInterconnectUpdateUnicast =
            LpfLiveinterconnect.ApplyConnectUpdateUnicast.parseFrom(byteArray)
        Logger2.info(TAG, "handleLiveInterconnectUpdateUnicast [$liveInterconnectUpdateUnicast]");
        unicastListeners.forEach {
            it.onApplyConnectListUpdated(liveInterconnectUpdateUnicast)
        }
    }

    override fun refuseInviteLiveInterconnectReq(
        sid: Long,
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        isAutoReject: Boolean,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )  {
        // A sid of zero or below is rejected locally with code -1000, and no request is sent.
        if (sid <= 0) {
            Logger2.info("LinkMicViewModel", "refuseInviteLiveInterconnectReq [sid : $sid]")
            callBack?.onDataNotAvailable(-1000, "当前频道号值 异常")
            return
        }
        val req = LpfLiveinterconnect.ReplyInviteLiveInterconnectReq()
        req.sid = sid
        // isAccept false is what makes this reply a refusal rather than an acceptance.
        req.isAccept = false
        req.replyInviteUserInfo = replyInviteUserInfo
        //业务数据源类型
        req.businessType = businessType
        req.position = position
        req.isAutoReject = isAutoReject
        Logger2.info("LinkMicViewModel", "refuseInviteLiveInterconnectReq [req : $req]")
        repository.replyInviteLiveInterconnect(req, ReplyInviteCallback(callBack))
    }

    //上报收到邀请连麦协议
    private class ReportReceiveCallback :
        ServiceUtils.RetryCallback<LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp>() {
        /**
         * Provides the empty response object for the reply; the callback only logs the result, so
         * a failed receipt report affects no caller.
         */
        override fun get(): LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp {
            return LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp()
        }

        override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp>) {
            Logger2.info(
                TAG, "ReportReceiveInviteLiveInterconnectUnicastReq onMessageSuccess" +
                        " [code : ${response.body().code}]"
            )
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: Exception?
        ) {
            Logger2.info(
                TAG, "ReportReceiveInviteLiveInterconnectUnicastReq onMessageFail" +
                        " $errorCode "
            )
        }

    }

    //拒绝连麦邀请回复
    private class ReplyInviteCallback(private val callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?) :
        ServiceUtils.RetryCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>() {
        /**
         * Provides the empty ReplyInviteLiveInterconnectResp that the server reply is read into.
         */
        override fun get(): LpfLiveinterconnect.ReplyInviteLiveInterconnectResp {
            return LpfLiveinterconnect.ReplyInviteLiveInterconnectResp()
        }

        override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
            Logger2.info(
                "LinkMicViewModel", "refuseInviteLiveInterconnectReq onMessageSuccess" +
                        " [code : ${response.body().code}]"
            )
            // Code 0 means success. Any other code, for example 5, goes to onDataNotAvailable(5,
            // message) with the server's own message text.
            if (response.body().code != 0) {
                callback?.onDataNotAvailable(response.body().code, response.body().message)
            } else {
                callback?.onDataLoaded(response.body())
            }
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: Exception?
        ) {
            Logger2.info("LinkMicViewModel", "refuseInviteLiveInterconnectReq onMessageFail" +
                    " [errorCode : ${errorCode.code()}]")
            // Transport or service failures pass through the ServiceFailResult code and
            // description, not a server body code.
            callback?.onDataNotAvailable(errorCode.code(), errorCode.description())
        }

    }

    /**
     * TAG labels the unicast handlers and the receipt callback; the refusal path logs under
     * "LinkMicViewModel" instead.
     */
    companion object {
        private const val TAG = "LinkMicServiceImpl"
    }
}
