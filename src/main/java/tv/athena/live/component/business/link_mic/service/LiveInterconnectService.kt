/*
 * Wraps protobuf request objects in ServiceUtils.ServiceRequest and hands them to
 * ServiceUtils.send. Each public method does the same three steps: it puts the caller's request in
 * reqParam, sets a function name and a server name, and passes the request to send with the
 * caller's RetryCallback. The callback's type parameter fixes which response type the caller gets
 * for that function. The class holds only constant strings and no mutable state, so its methods
 * share nothing but those names and need no call order. Every method returns Unit, and results
 * reach the caller only through the callback.
 */
package tv.athena.live.component.business.link_mic.service

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.utils.ServiceUtils

class LiveInterconnectService {

    /**
     * Server name set on every request built here except getLiveToken, which writes the same
     * string as a literal, so changing this value does not redirect that call.
     */
    private val serviceName: String = "lpfMedia"
    /**
     * Each of these strings is copied verbatim into functionName, so a changed value changes which
     * remote function the paired method names.
     */
    private val getInterconnectUserListMethod: String = "getInterconnectUserList"
    private val updateInviteSwitchMethod: String = "updateInviteSwitch"
    private val getInviteSwitchMethod: String = "getInviteSwitch"
    private val inviteLiveInterconnectMethod: String = "inviteLiveInterconnect"
    private val batchInviteLiveInterconnectMethod: String = "batchInviteLiveInterconnect"
    private val inviteLiveInterconnectUnicastMethod: String = "inviteLiveInterconnectUnicast"
    private val replyInviteLiveInterconnectMethod: String = "replyInviteLiveInterconnect"
    private val inviteLiveInterconnectResultUnicastMethod: String = "inviteLiveInterconnectResultUnicast"
    private val closeLiveInterconnectMethod: String = "closeLiveInterconnect"
    private val liveInterconnectEndUnicastMethod: String = "liveInterconnectEndUnicast"
    private val liveInterconnectHeartbeatMethod: String = "liveInterconnectHeartbeat"
    private val applyConnectMethod: String = "applyConnect"
    private val getApplyConnectListMethod: String = "getApplyConnectList"
    private val opLivePositionMethod: String = "opLivePosition"
    private val directLiveInterconnectMethod: String = "directLiveInterconnect"
    private val reportReceiveInviteLiveInterconnectUnicastMethod: String = "reportReceiveInviteLiveInterconnectUnicast"

    /**
     * 获取连麦用户列表
     */
    fun getInterconnectUserList(
            req: LpfLiveinterconnect.GetInterconnectUserListReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.GetInterconnectUserListResp>
    ) {
        // A new ServiceRequest is made per call, so concurrent calls never share request fields;
        // reqParam, functionName and serverName are all filled before send receives the finished
        // request.
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = getInterconnectUserListMethod
        request.serverName = serviceName
        // The GetInterconnectUserListResp reaches the caller only through callback, whose type
        // parameter has to match the response paired with the request type.
        ServiceUtils.send(request, callback)
    }

    /**
     * 邀请上麦
     */
    fun inviteLiveInterconnect(
            req: LpfLiveinterconnect.InviteLiveInterconnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = inviteLiveInterconnectMethod
        request.serverName = serviceName
        // Same build-and-send sequence as above; only the request type, functionName and callback
        // response type differ.
        ServiceUtils.send(request, callback)
    }

    /**
     * 批量邀请上麦
     */
    fun batchInviteLiveInterconnect(
            req: LpfLiveinterconnect.BatchInviteLiveInterconnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = batchInviteLiveInterconnectMethod
        request.serverName = serviceName
        // The whole BatchInviteLiveInterconnectReq goes out as one ServiceRequest, not one request
        // per entry.
        ServiceUtils.send(request, callback)
    }

    /**
     * 回复邀请连麦请求
     */
    fun replyInviteLiveInterconnect(
            req: LpfLiveinterconnect.ReplyInviteLiveInterconnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = replyInviteLiveInterconnectMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 下麦/取消请求
     */
    fun closeLiveInterconnect(
            req: LpfLiveinterconnect.CloseLiveInterconnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = closeLiveInterconnectMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 心跳
     */
    fun liveInterconnectHeartbeat(
            req: LpfLiveinterconnect.LiveInterconnectHeartbeatReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>
    ) {
        // The heartbeat is built the same way, and this class does not schedule it, so whoever
        // calls it decides how often it runs.
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = liveInterconnectHeartbeatMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 申请连麦
     */
    fun applyConnect(
            req: LpfLiveinterconnect.ApplyConnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.ApplyConnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = applyConnectMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 获取连麦申请列表
     */
    fun getApplyConnectList(
            req: LpfLiveinterconnect.GetApplyConnectListReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.GetApplyConnectListResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = getApplyConnectListMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 获取连麦直播令牌
     */
    fun getLiveToken(
            req: LpfMedia.GetLiveTokenReq,
            callback: ServiceUtils.RetryCallback<LpfMedia.GetLiveTokenResp>
    ) {
        // Unlike the other methods, this one takes an LpfMedia request and uses literal names
        // instead of the class fields.
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = "getLiveToken"
        // Equal in value to serviceName, so this call goes to the same server as the rest, but
        // this literal has to be edited separately.
        request.serverName = "lpfMedia"
        ServiceUtils.send(request, callback)
    }

    /**
     * 麦位操作
     */
    fun opLivePosition(
            req: LpfLiveinterconnect.OpLivePositionReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.OpLivePositionResp>
    ) {
        // The OpLivePositionReq carries whatever position operation the caller set; this method
        // adds nothing to it and only routes it.
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = opLivePositionMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 直接上麦
     */
    fun directLiveInterconnect(
            req: LpfLiveinterconnect.DirectLiveInterconnectReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        request.functionName = directLiveInterconnectMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }

    /**
     * 观看端接收到邀请连麦请求上报
     */
    fun reportReceiveInviteLiveInterconnectUnicast(
            req: LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq,
            callback: ServiceUtils.RetryCallback<LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.reqParam = req
        // The field name and its value match, so this call targets the function of the same name
        // on serviceName.
        request.functionName = reportReceiveInviteLiveInterconnectUnicastMethod
        request.serverName = serviceName
        ServiceUtils.send(request, callback)
    }


}
