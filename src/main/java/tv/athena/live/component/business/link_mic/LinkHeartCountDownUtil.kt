/*
 * Runs a countdown that sends a link-mic heartbeat request on each tick and passes the server's
 * connect status to statusListener. onTick calls pingHeartbeat. pingHeartbeat skips the request
 * while sid is unset, and otherwise sends sid and businessType through the injected
 * LiveInterconnectService with a retry callback. onFinish resets sid, businessType and the
 * listener to their unset values, so the owner must set them again before a restarted timer sends
 * anything.
 */
package tv.athena.live.component.business.link_mic

import android.os.CountDownTimer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.component.business.link_mic.service.LiveInterconnectService
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * <p>连麦ping心跳工具类
 */
class LinkHeartCountDownUtil(
    private val millisInFuture: Long, private val countDownInterval: Long, private val linkMicRepository:
    LiveInterconnectService
) : CountDownTimer(millisInFuture, countDownInterval) {

    //是否正在ping心跳
    private var active = false
    /**
     * -1 means unset: pingHeartbeat returns without sending while sid holds it, and onFinish
     * restores it.
     */
    var sid = -1L
    //业务数据源类型
    var businessType = -1
    /**
     * Set by the owner before the timer starts; onFinish clears it.
     */
    var statusListener: StatusListener? =null

    /**
     * Once these fields are cleared, a later start() only logs "mSid = -1" on each tick until the
     * owner sets sid again.
     */
    override fun onFinish() {
        businessType = -1
        sid = -1
        statusListener = null
        active = false
        Logger2.info("LinkMicViewModel", "linkHeartCountDown finish")
    }

    /**
     * CountDownTimer calls this about once per countDownInterval until millisInFuture runs out;
     * for example, 30000 and 5000 give roughly six heartbeats.
     */
    override fun onTick(millisUntilFinished: Long) {
        pingHeartbeat()
    }

    /**
     * ping连麦心跳
     */
    private fun pingHeartbeat() {
        if (sid == -1L) {
            Logger2.info("LinkMicViewModel", "pingLinkHeart mSid = -1")
            return
        }
        val req = LpfLiveinterconnect.LiveInterconnectHeartbeatReq()
        req.sid = sid
        req.businessType = businessType
        // get() supplies the empty response object that the reply is read into. A successful reply
        // logs its code and forwards connectStatus. A failed reply is only logged, so the listener
        // hears nothing.
        linkMicRepository.liveInterconnectHeartbeat(req, object :
            ServiceUtils.RetryCallback<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>() {
            override fun get(): LpfLiveinterconnect.LiveInterconnectHeartbeatResp {
                return LpfLiveinterconnect.LiveInterconnectHeartbeatResp()
            }

            override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>) {
                val connectStatus = response.body().connectStatus
                Logger2.info(
                    "LinkMicViewModel", "pingLiveInterconnectHeartbeat onMessageSuccess " +
                            "[code : ${response.body().code}]" +
                            "[connectStatus : $connectStatus]"
                )
                // A reply that arrives after onFinish finds the listener already null and is
                // dropped.
                statusListener?.connectStatus(connectStatus)
            }

            override fun onMessageFail(
                errorCode: ServiceFailResult,
                ex: Exception?
            ) {
                Logger2.error(
                    "LinkMicViewModel", "pingLiveInterconnectHeartbeat onMessageFail" +
                            " [code : ${errorCode.code()}]"
                )
            }

        })
    }

    /**
     * Receives the raw connectStatus int from each successful heartbeat reply, whatever its code.
     */
    interface StatusListener {
        /**
         * 连麦状态
         */
        fun connectStatus(status: Int)
    }
}
