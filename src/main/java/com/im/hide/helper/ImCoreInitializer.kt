package com.im.hide.helper

import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.service.ChatService
import com.im.hide.customcontent.CustomLiveRoomContentCodec

/**
 * Starts what the IM needs besides the engine: the content of call records, and a notification
 * for each message received.
 */
object ImCoreInitializer {

    fun initialize() {
        Content.registerCodec(CustomLiveRoomContentCodec())
        HMR.getService(ChatService::class.java)?.addMessageListener(null, PushNotifyListener())
    }
}
