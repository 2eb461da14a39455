/*
 * Turns the outcome of a retried invite-to-link-mic service request into calls on an optional
 * IDataCallback. The RetryCallback base obtains a fresh empty response object through get(), then
 * reports through onMessageFail or onMessageSuccess. With a null callback, outcomes are only
 * logged.
 */
package com.dorvarex.live.impl

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class InviteReqCallback(private val callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) : ServiceUtils.RetryCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
    override fun get(): LpfLiveinterconnect.InviteLiveInterconnectResp {
        return createResponse()
    }

    fun createResponse(): LpfLiveinterconnect.InviteLiveInterconnectResp {
        // Each call builds a new, unfilled response; no instance is reused.
        return LpfLiveinterconnect.InviteLiveInterconnectResp()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        Logger2.error("LinkMicViewModel", "sendInviteReq onMessageFail ${errorCode.resultCode} -- ${ex?.message}")
        // Transport-level failure: the ServiceFailResult's code and description are passed on
        // unchanged.
        callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
    }

    override fun onMessageSuccess(response: ResponseMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        Logger2.error("LinkMicViewModel", "sendInviteReq onMessageSuccess [code : ${response.message.code}] ")
        // A non-zero code is a server-side rejection; report it with the extend text
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.extend)
        } else {
            // Only code 0 counts as success, and the whole message is delivered.
            callback?.onDataLoaded(response.message)
        }
    }
}
