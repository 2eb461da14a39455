package com.im.hide.customcontent

import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorChatTypeMessageInfo

/**
 * A change of the anchor's chat type (free or paid), carried as AnchorChatTypeMessageInfo JSON.
 */
class AnchorChatTypeChange(val json: String) : Content() {

    val messageInfo: AnchorChatTypeMessageInfo? by lazy {
        runCatching { Gson().fromJson(json, AnchorChatTypeMessageInfo::class.java) }.getOrNull()
    }

    companion object {
        fun register() {
            registerCodec(AnchorChatTypeChangeCodec())
        }
    }
}
