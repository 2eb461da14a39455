package com.im.hide.customcontent

import com.hummer.im.model.chat.Content

/**
 * A gift sent in the chat, carried as the gift's JSON.
 */
class GiftMessageContent(val data: String) : Content() {

    companion object {
        fun register() {
            registerCodec(GiftMessageContentCodec())
        }
    }
}
