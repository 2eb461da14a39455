/*
 * Wraps each media and heartbeat remote call as a ServiceRequest carrying the request message, a
 * function name and a server name, and hands it to ServiceUtils with the caller's typed callback.
 * The object holds no state; each method builds a fresh request per call. The methods return
 * nothing, so any result can reach the caller only through the callback. startLive, endLive,
 * checkLivePermission, changeLiveRoomType and updateMediaType go through ServiceUtils.send, while
 * the other six use sendNoRetry.
 */
package tv.athena.live.component.business.broadcasting.media

import com.yy.liveplatform.proto.nano.LpfHeartbeat
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.utils.ServiceUtils

object LiveMediaService {

    /**
     * The two name strings are the only routing data passed besides the message, and nothing ties
     * them to the request type at compile time.
     */
    fun startLive(req: LpfMedia.StartLiveReq, callback: ServiceUtils.RetryCallback<LpfMedia.StartLiveResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "startLive"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.send(serviceRequest, callback)
    }

    /**
     * Pairs with startLive and, like it, goes through send.
     */
    fun endLive(req: LpfMedia.EndLiveReq, callback: ServiceUtils.RetryCallback<LpfMedia.EndLiveResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "endLive"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.send(serviceRequest, callback)
    }

    /**
     * Sent with sendNoRetry although its types come from LpfMedia like those of startLive.
     */
    fun getLiveParameters(req: LpfMedia.GetLiveParametersReq, callback: ServiceUtils.RetryCallback<LpfMedia.GetLiveParametersResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "getLiveParameters"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.sendNoRetry(serviceRequest, callback)
    }

     /**
      * The V2 start and end go through sendNoRetry, whereas startLive and endLive go through send,
      * so moving a caller between versions also changes which ServiceUtils path it takes.
      */
     fun startLiveV2(req: LpfMedia.StartLiveV2Req, callback: ServiceUtils.RetryCallback<LpfMedia.StartLiveV2Resp>) {
         val serviceRequest = ServiceUtils.ServiceRequest().also {
             it.reqParam = req
             it.functionName = "startLiveV2"
             it.serverName = "lpfMedia"
         }
         ServiceUtils.sendNoRetry(serviceRequest, callback)
     }

     fun endLiveV2(req: LpfMedia.EndLiveV2Req, callback: ServiceUtils.RetryCallback<LpfMedia.EndLiveV2Resp>) {
         val serviceRequest = ServiceUtils.ServiceRequest().also {
             it.reqParam = req
             it.functionName = "endLiveV2"
             it.serverName = "lpfMedia"
         }
         ServiceUtils.sendNoRetry(serviceRequest, callback)
     }

    /**
     * Goes through send, like the original start and end calls.
     */
    fun checkLivePermission(req: LpfMedia.CheckLivePermissionReq, callback: ServiceUtils.RetryCallback<LpfMedia.CheckLivePermissionResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "checkLivePermission"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.send(serviceRequest, callback)
    }

    /**
     * Goes through send, like the original start and end calls.
     */
    fun changeLiveRoomType(req: LpfMedia.ChangeLiveRoomTypeReq, callback: ServiceUtils.RetryCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "changeLiveRoomType"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.send(serviceRequest, callback)
    }

    /**
     * Goes through send, like the original start and end calls.
     */
    fun updateMediaType(req: LpfMedia.UpdateMediaTypeReq, callback: ServiceUtils.RetryCallback<LpfMedia.UpdateMediaTypeResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "updateMediaType"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.send(serviceRequest, callback)
    }

    /**
     * The only call routed to lpfHeartbeat, with its types from LpfHeartbeat, so the server name
     * and the message types have to change together.
     */
    fun reportLivePublishMediaParam(req: LpfHeartbeat.ReportLivePublishMediaParamReq, callback: ServiceUtils.RetryCallback<LpfHeartbeat.ReportLivePublishMediaParamResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "reportLivePublishMediaParam"
            it.serverName = "lpfHeartbeat"
        }
        ServiceUtils.sendNoRetry(serviceRequest, callback)
    }

    /**
     * CDN push and its matching stop below both use sendNoRetry.
     */
    fun streamPushCDN(req: LpfMedia.StreamPushCDNReq, callback: ServiceUtils.RetryCallback<LpfMedia.StreamPushCDNResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "streamPushCDN"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.sendNoRetry(serviceRequest, callback)
    }

    /**
     * Mirrors streamPushCDN with the stop request and response types.
     */
    fun streamStopCDN(req: LpfMedia.StreamStopCDNReq, callback: ServiceUtils.RetryCallback<LpfMedia.StreamStopCDNResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().also {
            it.reqParam = req
            it.functionName = "streamStopCDN"
            it.serverName = "lpfMedia"
        }
        ServiceUtils.sendNoRetry(serviceRequest, callback)
    }
}
