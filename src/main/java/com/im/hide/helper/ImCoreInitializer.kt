package com.im.hide.helper

import com.im.hide.customcontent.CustomLiveRoomContentCodec
import com.hummer.im.model.chat.Content

/**
 * Starts what the IM needs besides the engine: the content of call records.
 */
object ImCoreInitializer {

    fun initialize() {
        Content.registerCodec(CustomLiveRoomContentCodec())
    }
}
