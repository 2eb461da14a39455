/*
 * Callback contract that receives a finished list of ChatMessage objects in one call.
 */
package com.im.hide.viewmodel

import com.im.hide.model.ChatMessage

interface IConvertChatMsgCallback {
    fun convertComplete(msgList: List<ChatMessage>)
}
