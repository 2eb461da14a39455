/*
 * Converts CustomChargeNotifyContent to and from JSON under the type TYPE. It reads and writes the
 * same CustomChargeNotifyInfo model that BonusCompleteNotifyContentCodec uses, and only the type
 * number and the content class set the two apart. Parsed beans go through the companion get rather
 * than a constructor. Serializing writes the content's data as JSON, either as bytes or as text.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyInfo

internal class CustomChargeNotifyContentCodec : Content.Codec {
    override fun type(): Int {
        return TYPE
    }

    override fun contentClass(): Class<CustomChargeNotifyContent> {
        return CustomChargeNotifyContent::class.java
    }

    override fun makeChatContent(data: ByteArray): Content {
        Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
        // The bytes are decoded with the default charset, matching the toByteArray call in
        // makePBBytes. An empty payload yields a null bean, and malformed JSON throws.
        val bean = Gson().fromJson(String(data), CustomChargeNotifyInfo::class.java)
        return CustomChargeNotifyContent.get(bean)
    }

    override fun makeChatContent(data: String): Content {
        Logger2.debug(TAG, "makeChatContent string = $data")
        val bean = Gson().fromJson(data, CustomChargeNotifyInfo::class.java)
        Logger2.debug(TAG, "bean = $bean")
        return CustomChargeNotifyContent.get(bean)
    }

    override fun makePBBytes(content: Content): ByteArray {
        return if (content is CustomChargeNotifyContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makePBBytes json = $json")
            json.toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override fun makeDBString(content: Content): String {
        // Foreign content yields an empty string, which a later makeChatContent call would parse
        // to a null bean.
        return if (content is CustomChargeNotifyContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makeDBString json = $json")
            json ?: ""
        } else {
            ""
        }
    }

    override fun toString(): String {
        return "CustomChargeNotifyContent#Codec"
    }

    companion object {
        const val TAG = "CustomChargeNotifyContent#Codec"
        const val TYPE = 100010
    }
}
