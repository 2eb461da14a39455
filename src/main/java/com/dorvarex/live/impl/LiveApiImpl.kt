package com.dorvarex.live.impl

import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.service.ServiceRequest
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * Live-platform requests made from outside a live room.
 */
object LiveApiImpl {

    /**
     * Invites uid to link with the room sid (token is the room the invitation is for), or cancels
     * that invitation when isSubCancel is set. extendInfo (inviteSource) travels in the request's
     * extend. A reply with a code other than 0 is handed on as unavailable.
     */
    fun inviteLiveInterconnect(
        sid: Long,
        uid: Long,
        token: Long,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?,
        extendInfo: String = "",
        isSubCancel: Boolean = false,
        inviteSource: String = extendInfo
    ) {
        val req = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            this.sid = sid
            inviteUid = uid
            inviteSid = token
            isCancelInvite = isSubCancel
            extend = inviteSource
        }
        ServiceChannel2.sendRequest(
            ServiceRequest("inviteLiveInterconnect", "lpfMedia", req, "inviteLiveInterconnect"),
            object : IMessageCallback2<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                override fun get() = LpfLiveinterconnect.InviteLiveInterconnectResp()

                override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
                    val resp = response.message
                    if (resp.code == 0) callback?.onDataLoaded(resp)
                    else callback?.onDataNotAvailable(resp.code, resp.message ?: "")
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    callback?.onDataNotAvailable(errorCode.resultCode, ex?.message ?: "")
                }
            })
    }
}
