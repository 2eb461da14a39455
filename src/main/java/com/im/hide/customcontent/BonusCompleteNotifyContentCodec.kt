/*
 * Converts BonusCompleteNotifyContent to and from JSON with Gson under the message type TYPE.
 * Incoming bytes or text are parsed into a CustomChargeNotifyInfo and wrapped in a new content.
 * Outgoing content has its data serialized back to the same JSON, as bytes from makePBBytes or as
 * text from makeDBString, so either form can be read back by the matching makeChatContent. A fresh
 * Gson is built on each call, and the codec holds no state.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyInfo

internal class BonusCompleteNotifyContentCodec : Content.Codec {
    override fun type(): Int {
        return TYPE
    }

    override fun contentClass(): Class<BonusCompleteNotifyContent> {
        return BonusCompleteNotifyContent::class.java
    }

    override fun makeChatContent(data: ByteArray): Content {
        Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
        // Bytes are turned into text with the platform default charset, the same charset
        // makePBBytes uses to write them. An empty payload makes Gson return null, so the content
        // can wrap a null bean; malformed JSON throws from here instead.
        val bean = Gson().fromJson(String(data), CustomChargeNotifyInfo::class.java)
        return BonusCompleteNotifyContent(
            bean
        )
    }

    override fun makeChatContent(data: String): Content {
        Logger2.debug(TAG, "makeChatContent string = $data")
        val bean = Gson().fromJson(data, CustomChargeNotifyInfo::class.java)
        Logger2.debug(TAG, "bean = $bean")
        return BonusCompleteNotifyContent(
            bean
        )
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Any other content type gives an empty array rather than an error.
        return if (content is BonusCompleteNotifyContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makePBBytes json = $json")
            json.toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override fun makeDBString(content: Content): String {
        return if (content is BonusCompleteNotifyContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makeDBString json = $json")
            json ?: ""
        } else {
            ""
        }
    }

    override fun toString(): String {
        return "BonusCompleteNotifyContent#Codec#Codec"
    }

    companion object {
        const val TAG = "BonusCompleteNotifyContent#Codec"
        const val TYPE = 100012
    }
}
