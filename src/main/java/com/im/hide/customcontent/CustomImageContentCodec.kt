/*
 * Carries CustomImageContent's imageUrl as UTF-8 wrapped in Base64. makePBBytes encodes the URL to
 * UTF-8 and then to Base64, and the byte overload of makeChatContent decodes it back. The string
 * overload and makeDBString keep the URL as plain text. A null or foreign argument yields an empty
 * URL or empty output instead of throwing.
 */
package com.im.hide.customcontent

import android.util.Base64
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

/**
 * 自定义图片类型消息
 */
internal class CustomImageContentCodec : Content.Codec {
    override fun type(): Int {
        return 300001
    }

    override fun contentClass(): Class<out Content> {
        return CustomImageContent::class.java
    }

    override fun makeChatContent(data: ByteArray?): Content {
        return data?.toString(Charsets.UTF_8)?.let {
            // The array is first read as UTF-8 text, then Base64-decoded, then read as UTF-8 again
            // to get the URL. Input that is not valid Base64 throws here.
            val decode = Base64.decode(it, Base64.DEFAULT)
            val decodeString = String(decode, Charsets.UTF_8)
            Logger2.debug("CustomImageContent#Codec", "makeChatContent: byte = $decodeString")
            CustomImageContent(decodeString)
        }
            ?: CustomImageContent("")
    }

    override fun makeChatContent(data: String?): Content {
        Logger2.debug("CustomImageContent#Codec", "makeChatContent: string = $data")
        return CustomImageContent(data ?: "")
    }

    override fun makePBBytes(content: Content?): ByteArray {
        val byteArray = if (content == null) {
            ByteArray(0)
        } else {
            (content as? CustomImageContent)?.imageUrl?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        }

        return Base64.encode(byteArray, Base64.DEFAULT)
    }

    override fun makeDBString(content: Content?): String {
        return content?.let {
            ((it as? CustomImageContent)?.imageUrl ?: "").also {
                Logger2.debug("CustomImageContent#Codec", "makeDBString: content.json = $it")
            }
        } ?: ""
    }

}
