/*
 * Handles CustomH5PayEntranceContent as a marker message under the type TYPE. Incoming payloads
 * are only logged and then ignored, and every call builds a fresh, empty content. Serializing
 * writes nothing.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

internal class CustomH5PayEntranceContentCodec : Content.Codec {
    override fun type(): Int {
        return TYPE
    }

    override fun contentClass(): Class<CustomH5PayEntranceContent> {
        return CustomH5PayEntranceContent::class.java
    }

    override fun makeChatContent(data: ByteArray): Content {
        Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
        return CustomH5PayEntranceContent()
    }

    override fun makeChatContent(data: String): Content {
        Logger2.debug(TAG, "makeChatContent string = $data")
        return CustomH5PayEntranceContent()
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Always empty, so no field of the content survives a round trip; only the message type
        // tells the receiver what this content is.
        return ByteArray(0)
    }

    override fun makeDBString(content: Content): String {
        return ""
    }

    override fun toString(): String {
        return "CustomH5PayEntranceContent#Codec"
    }

    companion object {
        const val TAG = "CustomH5PayEntranceContent#Codec"
        const val TYPE = 400002
    }
}
