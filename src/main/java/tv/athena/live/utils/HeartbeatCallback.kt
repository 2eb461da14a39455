/*
 * Answers the heartbeat request sent by LiveRoomBeatHeartUtils.pingHeartbeat. It gives the retry
 * base class an empty LpfHeartbeatResp and only logs success or failure, tagged with the current
 * heartbeatType. A failed ping changes no state, and the next scheduled ping just tries again.
 */
package tv.athena.live.utils

import com.yy.liveplatform.proto.nano.LpfHeartbeat
import tv.athena.klog.api.LogWrapper
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class HeartbeatCallback : ServiceUtils.RetryCallback<LpfHeartbeat.LpfHeartbeatResp>() {

    override fun get(): LpfHeartbeat.LpfHeartbeatResp = newResponse()

    fun newResponse() = LpfHeartbeat.LpfHeartbeatResp()

    override fun onMessageSuccess(messageResponse: ResponseMessage<LpfHeartbeat.LpfHeartbeatResp>) {
        LogWrapper.info("LiveRoomBeatHeartUtils", "pingHeartbeat[${LiveRoomBeatHeartUtils.heartbeatType}].onMessageSuccess")
    }

    override fun onMessageFail(serviceFailResult: ServiceFailResult, e: Exception?) {
        LogWrapper.info("LiveRoomBeatHeartUtils", "pingHeartbeat[${LiveRoomBeatHeartUtils.heartbeatType}].onMessageFail")
    }
}
