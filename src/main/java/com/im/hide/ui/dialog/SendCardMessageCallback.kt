package com.im.hide.ui.dialog

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.JsonObject
import com.selnovel.service.callback.IMessageCallback3
import tv.athena.util.toast.ToastUtil

/**
 * The server's answer to a business card sent: a refusal is shown with the server's message.
 */
class SendCardMessageCallback : IMessageCallback3<JsonObject> {

    override fun onMessageSuccess(response: JsonObject?, errorCode: Int, errorMsg: String) {
        Logger2.info("SendCardDialog", "sendBusinessCard code = $errorCode, msg = $errorMsg")
        if (errorCode != 0) ToastUtil.showToast(errorMsg)
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        Logger2.error("SendCardDialog", "sendBusinessCard failed: $errorCode ${ex?.message}")
    }
}
