package com.im.hide.impl

import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.service.ChatStoreService

/**
 * A listener to the messages stored in a chat that ignores what its implementer does not override.
 */
interface EmptyChatStoreMessageListener : ChatStoreService.MessageListener {
    override fun afterAddingMessage(chat: Chat?, message: Message?) {}
}
