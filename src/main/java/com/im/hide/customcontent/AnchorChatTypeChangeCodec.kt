/*
 * Converts AnchorChatTypeChange content, registered as type 400000, between its text payload and
 * two storage forms. On the wire the payload is Base64 of its UTF-8 bytes. In the database it is
 * kept as the plain text. Each read path wraps the text in a new AnchorChatTypeChange.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

internal class AnchorChatTypeChangeCodec : Content.Codec {

    override fun type(): Int = 400000

    override fun contentClass(): Class<out Content> = AnchorChatTypeChange::class.java

    override fun makeChatContent(data: ByteArray): Content {
        // Incoming bytes are read as Base64 text and decoded to UTF-8. Android's Base64.decode
        // throws IllegalArgumentException on bad Base64.
        val base64Str = String(data, Charsets.UTF_8)
        val content = String(Base64.decode(base64Str, Base64.DEFAULT), Charsets.UTF_8)

        Logger2.log("AnchorChatTypeMessageInfo#Codec", "makeChatContent: byte = $content")

        return AnchorChatTypeChange(content)
    }

    /**
     * The string path receives the plain database text, so no Base64 decoding is applied.
     */
    override fun makeChatContent(data: String): Content {
        Logger2.log("AnchorChatTypeMessageInfo#Codec", "makeChatContent: string = $data")

        return AnchorChatTypeChange(data)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Content of another class, or a null json, gives an empty array, whose Base64 encoding is
        // also empty.
        val json = (content as? AnchorChatTypeChange)?.json
            ?.toByteArray(Charsets.UTF_8)
            ?: ByteArray(0)
        return Base64.encode(json, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content): String {
        return (content as? AnchorChatTypeChange)?.json.orEmpty()
    }

    override fun toString(): String = "AnchorChatTypeChange#Codec"
}
