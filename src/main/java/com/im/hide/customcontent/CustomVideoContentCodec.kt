/*
 * Encodes CustomVideoContent under type 300003 by the same scheme as the text codec. The json
 * field travels as Base64 of its UTF-8 bytes and is stored as plain text. Reading bytes undoes the
 * Base64 first, while reading a stored string wraps it as it is.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content

class CustomVideoContentCodec internal constructor(): Content.Codec{

    override fun type(): Int {
        return 300003
    }

    override fun makeChatContent(data: ByteArray?): Content {
        // Null bytes produce content with an empty json string instead of failing.
        return if (data != null) {
            var base = kotlin.text.String(Base64.decode(kotlin.text.String(data), Base64.DEFAULT))
            Logger.info("com.im.hide.model.CustomVideoContent#Codec", "makeChatContent: byte = ${base}")
            CustomVideoContent(base)
        } else {
            CustomVideoContent("")
        }
    }

    override fun makeChatContent(data: String?): Content {
        Logger.info("com.im.hide.model.CustomVideoContent#Codec", "makeChatContent: string = $data")
        return CustomVideoContent(data ?: "")
    }

    override fun makePBBytes(content: Content?): ByteArray {
        val bytes = (content as? CustomVideoContent)?.json?.toByteArray() ?: byteArrayOf()
        return Base64.encode(bytes, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content?): String {
        return content?.let {
            // Null content or any other content class is stored as an empty string.
            val text = (it as? CustomVideoContent)?.json ?: ""
            Logger.info("com.im.hide.model.CustomVideoContent#Codec", "makeDBString: content.json = $text")
            text
        } ?: ""
    }

    override fun contentClass(): Class<out Content> {
        return CustomVideoContent::class.java
    }

}
