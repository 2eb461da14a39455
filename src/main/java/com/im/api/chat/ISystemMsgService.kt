package com.im.api.chat

/**
 * Messages of the system chat, looked up as a service.
 */
interface ISystemMsgService {
    fun sendSystemTextMsg(content: String, tryCount: Int, callback: ((Boolean) -> Unit)?)
    fun sendSystemTextMsgLocal(content: String)
    fun sendAnchorVideoReviewFailMsgLocal()
}
