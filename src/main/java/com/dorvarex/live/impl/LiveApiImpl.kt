package com.dorvarex.live.impl

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.service.ServiceRequest
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * The live platform's link-mic requests that are sent outside a live room: inviting a user (or
 * cancelling the invite) to link mic in the room sid.
 */
object LiveApiImpl {

    private const val TAG = "LiveApiImpl"

    /**
     * Invites uid into the room sid (token is the sid the invitee joins), extendInfo going to the
     * invitee with the invite; isSubCancel withdraws the invite instead.
     */
    fun inviteLiveInterconnect(
        sid: Long,
        uid: Long,
        token: Long,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?,
        extendInfo: String? = null,
        isSubCancel: Boolean = false
    ) {
        val req = LpfLiveinterconnect.InviteLiveInterconnectReq()
        req.sid = sid
        req.inviteUid = uid
        req.inviteSid = token
        req.isCancelInvite = isSubCancel
        req.extend = extendInfo ?: ""
        Logger2.info(TAG, "inviteLiveInterconnect [req : $req]")
        ServiceChannel2.sendRequest(
            ServiceRequest("inviteLiveInterconnect", "lpfMedia", req, "inviteLiveInterconnect"),
            object : IMessageCallback2<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                override fun get() = LpfLiveinterconnect.InviteLiveInterconnectResp()

                override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
                    val resp = response.message
                    if (resp.code != 0) {
                        callback?.onDataNotAvailable(resp.code, resp.message)
                    } else {
                        callback?.onDataLoaded(resp)
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    Logger2.info(TAG, "inviteLiveInterconnect onMessageFail [errorCode : ${errorCode.code}]")
                    callback?.onDataNotAvailable(errorCode.code, errorCode.description)
                }
            })
    }

    /**
     * Applies to link mic with the anchor anchorUid in the room sid, as the logged-in user (user:
     * the room the request is made from).
     */
    fun sendRequest(sid: Long, anchorUid: Long, user: Long, callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        val req = LpfLiveinterconnect.ApplyConnectReq()
        req.sid = sid
        req.anchorUid = anchorUid
        req.businessType = 1
        Logger2.info(TAG, "applyConnect [req : $req] from $user")
        ServiceChannel2.sendRequest(
            ServiceRequest("applyConnect", "lpfMedia", req, "applyConnect"),
            object : IMessageCallback2<LpfLiveinterconnect.ApplyConnectResp> {
                override fun get() = LpfLiveinterconnect.ApplyConnectResp()

                override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.ApplyConnectResp>) {
                    val resp = response.message
                    if (resp.code != 0) callback?.onDataNotAvailable(resp.code, "") else callback?.onDataLoaded(resp)
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    callback?.onDataNotAvailable(errorCode.code, errorCode.description)
                }
            })
    }
}
