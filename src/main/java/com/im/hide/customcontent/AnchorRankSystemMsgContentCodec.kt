/*
 * Converts AnchorRankSystemMsgContent, registered as type 400001, to and from JSON of an
 * AnchorRankSystemMsgInfo using Gson. Wire bytes are plain UTF-8 JSON with no Base64 step, and the
 * database string is the same JSON. Both read paths therefore parse identically. Both write paths
 * serialize the content's data field and fall back to empty output for any other content class.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorRankSystemMsgInfo

internal class AnchorRankSystemMsgContentCodec : Content.Codec {
    override fun contentClass(): Class<out Content> = AnchorRankSystemMsgContent::class.java

    override fun makeChatContent(data: ByteArray): Content {
        Logger2.log("AnchorRankSystemMsgContent#Codec", "makeChatContent byte = ${String(data, Charsets.UTF_8)}")
        // Gson.fromJson returns null for empty input and throws JsonSyntaxException for malformed
        // JSON, so the wrapped bean can be null.
        val bean = Gson().fromJson(
            String(data, Charsets.UTF_8),
            AnchorRankSystemMsgInfo::class.java
        )
        return AnchorRankSystemMsgContent(bean)
    }

    override fun makeChatContent(data: String): Content {
        Logger2.log("AnchorRankSystemMsgContent#Codec", "makeChatContent string = $data")
        val bean = Gson().fromJson(data, AnchorRankSystemMsgInfo::class.java)
        Logger2.log("AnchorRankSystemMsgContent#Codec", "bean = $bean")
        return AnchorRankSystemMsgContent(bean)
    }

    /**
     * Only AnchorRankSystemMsgContent is serialized; any other Content yields an empty array.
     */
    override fun makePBBytes(content: Content): ByteArray {
        (content as? AnchorRankSystemMsgContent)?.let {
            val json = Gson().toJson(it.data)
            Logger2.log("AnchorRankSystemMsgContent#Codec", "makePBBytes json = $json")
            return json.toByteArray(Charsets.UTF_8)
        }
        return ByteArray(0)
    }

    override fun makeDBString(content: Content): String {
        (content as? AnchorRankSystemMsgContent)?.let {
            // The database form is identical to the wire JSON, so makeChatContent(String) can
            // rebuild it.
            val json = Gson().toJson(it.data)
            Logger2.log("AnchorRankSystemMsgContent#Codec", "makeDBString json = $json")
            return json
        }
        return ""
    }

    override fun type(): Int = 400001

    override fun toString(): String = "AnchorRankSystemMsgContent#Codec"
}
