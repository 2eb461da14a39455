package com.dorvarex.callme.personal.utils

import com.dorvarex.callme.personal.callback.GetUrlCallback
import io.reactivex.functions.Consumer

/**
 * Hands a video's frame (or the video's url, where no frame could be made) to the callback.
 */
internal class VideoFrameConsumer(private val callBack: GetUrlCallback?) : Consumer<String> {
    override fun accept(frameUrl: String) {
        callBack?.getUrl(frameUrl)
    }
}
