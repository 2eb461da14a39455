/*
 * Carries CustomAudioContent as a UTF-8 string wrapped in Base64, under the type TYPE. makePBBytes
 * encodes the content's json as UTF-8 and then as Base64, and the byte overload of makeChatContent
 * undoes both steps. The string overload and makeDBString pass the json through unchanged. Null or
 * foreign input becomes an empty content or empty output rather than an error.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

internal class CustomAudioContentCodec : Content.Codec {
    override fun type(): Int {
        return TYPE
    }

    override fun contentClass(): Class<out Content> {
        return CustomAudioContent::class.java
    }

    override fun makeChatContent(data: ByteArray?): Content {
        return data?.toString(Charsets.UTF_8)?.let {
            // Example: json "{}" is written by makePBBytes as the Base64 text "e30=" followed by
            // the line break that Base64.DEFAULT adds. Decoding it here gives back "{}". Text that
            // is not valid Base64 makes decode throw.
            val decode = Base64.decode(it, Base64.DEFAULT)
            val decodeString = String(decode, Charsets.UTF_8)
            Logger2.debug("CustomAudioContent#Codec", "makeChatContent: byte = $decodeString")
            CustomAudioContent(decodeString)
        }
            ?: CustomAudioContent("")
    }

    override fun makeChatContent(data: String?): Content {
        Logger2.debug("CustomAudioContent#Codec", "makeChatContent: string = $data")
        return CustomAudioContent(data ?: "")
    }

    override fun makePBBytes(content: Content?): ByteArray {
        val byteArray = if (content == null) {
            ByteArray(0)
        } else {
            (content as? CustomAudioContent)?.json?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        }

        // Null or foreign content still goes through Base64 encoding, starting from zero bytes.
        return Base64.encode(byteArray, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content?): String {
        return content?.let {
            ((it as? CustomAudioContent)?.json ?: "").also {
                Logger2.debug("CustomAudioContent#Codec", "makeDBString: content.json = $it")
            }
        } ?: ""
    }

    companion object {
        private const val TYPE = 300002
    }

}
