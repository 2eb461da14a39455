/*
 * Maps invite-authorization results onto AcceptLinkMicViewModel.acceptResult: the server code on
 * success, even when the DTO is null, and 0 on failure. viewModel is lateinit and must be set
 * before either callback runs; postValue lets the result be delivered from any thread.
 */
package com.dorvarex.hostclient.model

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.live.AcceptLinkMicViewModel

class InviteAuthResultCallback: IMessageCallback3<AcceptInviteAuthDTO> {
    internal lateinit var viewModel: AcceptLinkMicViewModel
    override fun onMessageSuccess(response: AcceptInviteAuthDTO?, code: Int, msg: String) {
        onInviteAuthResult(response, code, msg)
    }

    fun onInviteAuthResult(response: AcceptInviteAuthDTO?, code: Int, msg: String) {
        Logger2.verbose("HostViewModel", "response:" + response + " code:" + code)
        viewModel?.let {
            it.acceptResult.postValue(code)
        }
    }

    override fun onMessageFail(code: Int, exception: Exception?) {
        Logger2.verbose("HostViewModel", " errorCode:" + code)
        viewModel?.let {
            it.acceptResult.postValue(0)
        }
    }
}
