package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.api.model.VideoMsgContentBean
import com.google.gson.Gson

/**
 * A video sent through the app's servers (a group or single private send), carried as
 * VideoMsgContentBean JSON.
 */
class CustomVideoContent(val json: String) : Content() {

    val bean: VideoMsgContentBean? by lazy { runCatching { Gson().fromJson(json, VideoMsgContentBean::class.java) }.getOrNull() }

    val coverUrl: String get() = bean?.cover_url ?: ""

    val videoUrl: String get() = bean?.video_url ?: ""

    companion object {
        fun register() {
            registerCodec(CustomVideoContentCodec())
        }
    }
}
