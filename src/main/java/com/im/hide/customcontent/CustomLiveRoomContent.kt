package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import org.json.JSONObject

/**
 * The record of a call in the live room: how long it lasted, or that it was cancelled.
 */
class CustomLiveRoomContent(val json: String) : Content() {

    private val fields by lazy { runCatching { JSONObject(json) }.getOrElse { JSONObject() } }

    val duration: Long get() = fields.optLong("duration")

    val isCanceled: Boolean get() = fields.optBoolean("isCanceled")

    companion object {
        fun register() {
            registerCodec(CustomLiveRoomContentCodec())
        }
    }
}
