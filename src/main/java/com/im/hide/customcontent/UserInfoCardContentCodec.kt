/*
 * Converts UserInfoCardContent to and from its stored and sent forms. Sent bytes are the JSON text
 * in Base64, and they are decoded back into that text on receipt. The database form is the raw
 * JSON string. Null or foreign input becomes empty JSON.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

class UserInfoCardContentCodec : Content.Codec {

    override fun contentClass(): Class<out Content> {
        return UserInfoCardContent::class.java
    }

    override fun type(): Int {
        return 100014
    }

    override fun makeChatContent(data: ByteArray?): Content {
        val contentData = if (data != null) {
            // The bytes are read as UTF-8 Base64 text and decoded, and the result is read as UTF-8
            // again to get the JSON. Null data gives "".
            val base64Decode = Base64.decode(data.toString(charset = Charsets.UTF_8), Base64.DEFAULT)
            base64Decode.toString(charset = Charsets.UTF_8).apply {
                log { "makeChatContent: byte = $this" }
            }
        } else ""
        return UserInfoCardContent(contentData)
    }

    override fun makeChatContent(data: String?): Content {
        log { "makeChatContent: string = $data" }
        return UserInfoCardContent(data ?: "")
    }

    override fun makeDBString(content: Content?): String {
        return content?.let {
            // A content of another type, or a null json, gives "". A null content gives "" through
            // orEmpty.
            val json = (it as? UserInfoCardContent)?.json ?: ""
            "$json".apply {
                log { "makeDBString: content.json = $this" }
            }
        }.orEmpty()
    }

    override fun makePBBytes(content: Content?): ByteArray {
        val userInfoCardContent = content as? UserInfoCardContent
        val byte = userInfoCardContent?.run {
            json?.toByteArray()
        } ?: byteArrayOf()
        // Base64.DEFAULT may add line breaks, which Base64.decode with DEFAULT in makeChatContent
        // accepts.
        val encode = Base64.encode(byte, Base64.DEFAULT)
        return encode
    }

    companion object {

        private fun log(message: () -> String) {
            Logger2.info("UserInfoCardContent#Codec", message.invoke())
        }

    }

}
