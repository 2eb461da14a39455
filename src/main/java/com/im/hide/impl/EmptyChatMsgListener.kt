package com.im.hide.impl

import com.hummer.im.model.chat.Message
import com.hummer.im.service.ChatService

/**
 * A ChatService listener that ignores what its implementer does not override.
 */
interface EmptyChatMsgListener : ChatService.MessageListener {
    override fun beforeSendingMessage(message: Message) {}
    override fun afterSendingMessage(message: Message) {}
    override fun beforeReceivingMessage(message: Message) {}
    override fun afterReceivingMessage(message: Message) {}
    override fun onRevokeMessage(message: Message) {}
}
