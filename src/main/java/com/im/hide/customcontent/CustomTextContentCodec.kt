/*
 * Encodes CustomTextContent under type 300000. The text travels as Base64 of its UTF-8 bytes but
 * is stored in the database as plain text. So the byte overload of makeChatContent decodes Base64,
 * while the String overload wraps the text unchanged, which matches what makeDBString writes.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content

class CustomTextContentCodec internal constructor(): Content.Codec{

    override fun type(): Int {
        return 300000
    }

    override fun makeChatContent(data: ByteArray?): Content {
        return if (data != null) {
            // Text "hi" travels as "aGk=" and decodes back to "hi"; input that is not valid Base64
            // makes Base64.decode throw.
            var base = kotlin.text.String(Base64.decode(kotlin.text.String(data), Base64.DEFAULT))
            Logger.info("CustomTextContent#Codec", "makeChatContent: byte = ${base}")
            CustomTextContent(base)
        } else {
            CustomTextContent("")
        }
    }

    override fun makeChatContent(data: String?): Content {
        Logger.info("CustomTextContent#Codec", "makeChatContent: string = $data")
        return CustomTextContent(data ?: "")
    }

    override fun makePBBytes(content: Content?): ByteArray {
        // Null or foreign content encodes to empty bytes, which stay empty after Base64.
        val bytes = (content as? CustomTextContent)?.text?.toByteArray() ?: byteArrayOf()
        return Base64.encode(bytes, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content?): String {
        return content?.let {
            val text = (it as? CustomTextContent)?.text ?: ""
            Logger.info("CustomTextContent#Codec", "makeDBString: content.json = $text")
            text
        } ?: ""
    }

    override fun contentClass(): Class<out Content> {
        return CustomTextContent::class.java
    }

}
