/*
 * Passes the JSON of ImGlobalMessageContent through unchanged under type 100000, the same number
 * as TYPE in that class. Bytes are read as UTF-8 text and written back from it, and the stored
 * string is the data itself.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.model.chat.Content

class ImGlobalMessageContentCodec internal constructor() : Content.Codec {

    override fun type(): Int {
        return 100000
    }

    override fun makeChatContent(data: ByteArray): Content {
        Logger.info("ImGlobalMessageContent#Codec", "makeChatContent byte = ${String(data)}")
        val json = String(data)
        return ImGlobalMessageContent(json)
    }

    override fun makeChatContent(data: String): Content {
        Logger.info("ImGlobalMessageContent#Codec", "makeChatContent String = $data")
        return ImGlobalMessageContent(data)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // The hard cast throws ClassCastException for any other content class, unlike the other
        // codecs here, which return empty output.
        val json = (content as ImGlobalMessageContent).data
        return json.toByteArray()
    }

    override fun makeDBString(content: Content): String {
        return (content as ImGlobalMessageContent).data
    }

    override fun contentClass(): Class<ImGlobalMessageContent> {
        return ImGlobalMessageContent::class.java
    }

    override fun toString(): String {
        return "ImGlobalMessageContent#Codec"
    }

}
