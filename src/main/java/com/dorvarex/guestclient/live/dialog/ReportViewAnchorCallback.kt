/*
 * Logs the outcome of the viewPopupAnchor report under the RecommendHostDialog tag: the code and
 * message on success, or the error code and exception message on failure.
 */
package com.dorvarex.guestclient.live.dialog

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.Logger2

/**
 * 服务框架调用接口后的回调接口
 */
class ReportViewAnchorCallback : IMessageCallback3<Any> {
    override fun onMessageSuccess(response: Any?, code : Int, msg: String) {
        Logger2.info("RecommendHostDialog", "reportViewAnchor success code = $code,msg =$msg")
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        Logger2.info("RecommendHostDialog", "reportViewAnchor fail errorCode = $errorCode,ex =${ex?.message}")
    }
}
