/*
 * Holds the raw JSON for content type 100000 and parses it into ImBusinessBanEvent only when
 * getEvent is called. register installs ImGlobalMessageContentCodec, which builds and reads these
 * objects.
 */
package com.im.hide.customcontent

import com.google.gson.Gson
import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content
import com.im.hide.model.ImBusinessBanEvent
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ImGlobalMessageContent(@JvmField internal val data: String) : Content() {

    companion object {
        private const val TYPE = 100000
        private const val TAG = "ImGlobalMessageContent"

        fun register() {
            Content.registerCodec(ImGlobalMessageContentCodec())
        }
    }

    /**
     * Parses again on every call; any throwable, such as one from malformed JSON, is logged and
     * turned into null.
     */
    fun getEvent(): ImBusinessBanEvent? {
        return try {
            Gson().fromJson(data, ImBusinessBanEvent::class.java)
        } catch (e: Throwable) {
            Logger.error(TAG, "getEvent error: $e")
            e.printStackTrace()
            null
        }
    }

    override fun toString(): String {
        return "ImGlobalMessageContent{json = $data}"
    }

}
