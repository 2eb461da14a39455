package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.selnovel.live.gift.IGiftService
import org.json.JSONObject
import tv.athena.core.axis.AxisHub

/**
 * A gift sent in the chat, carried as the gift's JSON.
 */
class GiftMessageContent(val data: String) : Content() {
    /** The icon of the gift the JSON names by its propsId. */
    val iconUrl: String?
        get() = runCatching { JSONObject(data).optInt("propsId") }.getOrNull()
            ?.let { AxisHub.getService(IGiftService::class.java)?.getGiftIcon(it) }


    companion object {
        fun register() {
            registerCodec(GiftMessageContentCodec())
        }
    }
}
