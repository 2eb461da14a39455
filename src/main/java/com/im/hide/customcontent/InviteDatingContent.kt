package com.im.hide.customcontent

import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import org.json.JSONObject

/**
 * An invitation to a video date, carried as JSON.
 */
class InviteDatingContent(val json: String) : Content() {

    private val fields by lazy { runCatching { JSONObject(json) }.getOrElse { JSONObject() } }

    /** The call's length in seconds, as text. */
    fun getText(): String = fields.optString("text", "0")

    fun isCancel(): Boolean = fields.optBoolean("isCancel")

    fun isNoAnswer(): Boolean = fields.optBoolean("isNoAnswer")

    /**
     * normalOrder true keeps the sender check, false inverts it; when absent the sender decides.
     */
    fun isMeSend(message: Message): Boolean {
        if (!fields.has("normalOrder")) return HMR.isMe(message.sender)
        return if (fields.optBoolean("normalOrder")) HMR.isMe(message.sender) else !HMR.isMe(message.sender)
    }

    companion object {
        fun register() {
            registerCodec(InviteDatingContentCodec())
        }
    }
}
