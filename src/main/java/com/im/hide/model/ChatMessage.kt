package com.im.hide.model

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.hummer.im.model.chat.Message

/**
 * A row of the chat screen: the message and the user shown beside it.
 */
data class ChatMessage(val message: Message, val userInfo: UserInfo)
