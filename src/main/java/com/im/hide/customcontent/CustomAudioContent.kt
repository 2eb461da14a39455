package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import org.json.JSONObject

/**
 * A voice clip sent by the app's servers: its JSON holds the clip's url and its length in seconds.
 */
class CustomAudioContent(val json: String) : Content() {

    private val fields by lazy { runCatching { JSONObject(json) }.getOrElse { JSONObject() } }

    val audioUrl: String get() = fields.optString("url")

    val duration: Int get() = fields.optInt("duration")

    companion object {
        fun register() {
            registerCodec(CustomAudioContentCodec())
        }
    }
}
