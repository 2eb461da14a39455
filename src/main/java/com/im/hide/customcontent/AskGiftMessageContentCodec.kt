/*
 * Converts AskGiftMessageContent, type 100008 as in its TYPE constant, between its JSON text and
 * two storage forms. Wire bytes carry Base64 of the UTF-8 JSON. The database string holds the JSON
 * unchanged. Each read path wraps the text in a new AskGiftMessageContent without parsing it.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

class AskGiftMessageContentCodec : Content.Codec {

    override fun type(): Int = 100008

    override fun contentClass(): Class<out Content> = AskGiftMessageContent::class.java

    override fun makeChatContent(data: ByteArray): Content {
        // Incoming bytes are Base64 text; Android's Base64.decode throws IllegalArgumentException
        // if they are not valid Base64.
        val base64Str = String(data, Charsets.UTF_8)
        val content = String(Base64.decode(base64Str, Base64.DEFAULT), Charsets.UTF_8)
        Logger2.log("AskGiftMessageContent", "makeChatContent: byte = $content")

        return AskGiftMessageContent(content)
    }

    /**
     * Database strings are plain JSON, so they are wrapped as they are.
     */
    override fun makeChatContent(data: String): Content {
        Logger2.log("AskGiftMessageContent", "makeChatContent: string = $data")
        return AskGiftMessageContent(data)
    }

    override fun makePBBytes(content: Content): ByteArray {
        if (content is AskGiftMessageContent) {
            // Outgoing bytes are Base64 text of the UTF-8 JSON, the form makeChatContent reads.
            return Base64.encode(content.data.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        }

        // Any other Content class is encoded as an empty array.
        return ByteArray(0)
    }

    override fun makeDBString(content: Content): String {
        return (content as? AskGiftMessageContent)?.data.orEmpty()
    }

    override fun toString(): String = "AskGiftMessageContent#Codec"
}
