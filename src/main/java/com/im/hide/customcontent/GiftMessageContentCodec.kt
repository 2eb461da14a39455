/*
 * Encodes GiftMessageContent under type 100002 with no extra encoding: the bytes are the UTF-8
 * form of its data string, and the stored string is that data itself. Null input or any other
 * content class turns into an empty string or empty bytes.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content

class GiftMessageContentCodec internal constructor() : Content.Codec {

    override fun type(): Int {
        return 100002
    }

    override fun makeChatContent(data: ByteArray?): Content {
        val dataString = data?.let { String(it) } ?: ""
        Logger.info("GiftMessageContent", "dataString = $dataString")
        return GiftMessageContent(dataString)
    }

    override fun makeChatContent(data: String?): Content {
        Logger.info("GiftMessageContent", "data = $data")
        return GiftMessageContent((data ?: ""))
    }

    override fun makePBBytes(content: Content?): ByteArray {
        return (content as? GiftMessageContent)?.data?.toByteArray() ?: "".toByteArray()
    }

    override fun makeDBString(content: Content?): String {
        return (content as? GiftMessageContent)?.data ?: ""
    }

    override fun contentClass(): Class<out Content> {
        return GiftMessageContent::class.java
    }

}
