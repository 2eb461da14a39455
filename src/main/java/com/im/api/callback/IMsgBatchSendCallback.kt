package com.im.api.callback

/**
 * Result of a group or single private send.
 */
interface IMsgBatchSendCallback {
    fun sendSuccess()
    fun sendFail(code: Int, errorMsg: String?)
}
