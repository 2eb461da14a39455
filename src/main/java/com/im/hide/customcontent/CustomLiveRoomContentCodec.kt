/*
 * Carries CustomLiveRoomContent's json under the type 300111, using the same Base64-over-UTF-8
 * scheme as the image and audio codecs. Bytes pass through Base64 on the way out and are decoded
 * on the way in. The string forms used by the string overload of makeChatContent and by
 * makeDBString hold the raw json. Null or mismatched input becomes empty content or empty output.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

internal class CustomLiveRoomContentCodec : Content.Codec {
    override fun type(): Int {
        return 300111
    }

    override fun contentClass(): Class<out Content> {
        return CustomLiveRoomContent::class.java
    }

    override fun makeChatContent(data: ByteArray?): Content {
        return data?.toString(Charsets.UTF_8)?.let {
            // The decoded text becomes the content's json as is; it is not parsed here, so
            // malformed JSON only shows up wherever the content reads it.
            val decode = Base64.decode(it, Base64.DEFAULT)
            val decodeString = String(decode, Charsets.UTF_8)
            Logger2.debug("CustomLiveRoomContent#Codec", "makeChatContent: byte = $decodeString")
            CustomLiveRoomContent(decodeString)
        }
            ?: CustomLiveRoomContent("")
    }

    override fun makeChatContent(data: String?): Content {
        Logger2.debug("CustomLiveRoomContent#Codec", "makeChatContent: string = $data")
        return CustomLiveRoomContent(data ?: "")
    }

    override fun makePBBytes(content: Content?): ByteArray {
        val byteArray = if (content == null) {
            ByteArray(0)
        } else {
            (content as? CustomLiveRoomContent)?.json?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        }

        return Base64.encode(byteArray, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content?): String {
        // Null and non-live-room content both give an empty string; only a matching content is
        // logged with its json.
        return content?.let {
            ((it as? CustomLiveRoomContent)?.json ?: "").also {
                Logger2.debug("CustomLiveRoomContent#Codec", "makeDBString: content.json = $it")
            }
        } ?: ""
    }

}
