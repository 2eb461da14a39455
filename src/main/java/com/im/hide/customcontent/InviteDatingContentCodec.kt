/*
 * Encodes InviteDatingContent under type 100003. Its json travels as Base64 of the UTF-8 bytes but
 * is stored as plain text. Decoding bytes reverses the Base64, while a stored string is wrapped
 * unchanged.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content

class InviteDatingContentCodec internal constructor(): Content.Codec{

    override fun type(): Int {
        return 100003
    }

    override fun makeChatContent(data: ByteArray): Content {
        // Bytes that are not valid Base64 make Base64.decode throw IllegalArgumentException, which
        // is not caught here.
        val base = kotlin.text.String(Base64.decode(kotlin.text.String(data), Base64.DEFAULT))
        Logger.info("InviteDatingContent#Codec", "makeChatContent: byte = $base")
        return InviteDatingContent(base)
    }

    override fun makeChatContent(data: String): Content {
        Logger.info("InviteDatingContent#Codec", "makeChatContent: string = $data")
        return InviteDatingContent(data)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Other content classes encode to empty bytes and are stored as an empty string.
        val bytes = (content as? InviteDatingContent)?.json?.toByteArray() ?: byteArrayOf()
        return Base64.encode(bytes, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content): String {
        return (content as? InviteDatingContent)?.json ?: ""
    }

    override fun contentClass(): Class<InviteDatingContent> {
        return InviteDatingContent::class.java
    }

    override fun toString(): String {
        return "InviteDatingContent#Codec"
    }

}
