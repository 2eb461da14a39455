/*
 * Turns CustomRevokeH5PayEntranceContent into JSON and back for the chat library's Content.Codec
 * interface, under type 500000. Both makeChatContent overloads parse the JSON into
 * CustomRevokeH5PayEntranceInfo with Gson and wrap the result. makePBBytes and makeDBString
 * serialize the wrapped data with Gson, so the wire bytes and the stored string hold the same
 * JSON, the bytes being its UTF-8 form. No state is kept, and every call builds its own Gson.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomRevokeH5PayEntranceInfo

/**
 * Codec for [CustomRevokeH5PayEntranceContent]; the payload is its data serialized as JSON.
 */
class CustomRevokeH5PayEntranceContentCodec internal constructor() : Content.Codec {

    override fun type(): Int {
        return 500000
    }

    /**
     * These bytes are parsed as JSON directly, the form makePBBytes writes.
     */
    override fun makeChatContent(data: ByteArray): Content {
        Logger.info("CustomRevokeH5PayEntranceContent#Codec", "makeChatContent byte = ${String(data)}")
        val json = String(data)
        // Gson throws on malformed JSON and nothing here catches it, so the error reaches the
        // caller.
        val bean = Gson().fromJson(json, CustomRevokeH5PayEntranceInfo::class.java)
        return CustomRevokeH5PayEntranceContent(bean)
    }

    override fun makeChatContent(data: String): Content {
        Logger.info("CustomRevokeH5PayEntranceContent#Codec", "makeChatContent string = ${data}")
        val bean = Gson().fromJson(data, CustomRevokeH5PayEntranceInfo::class.java)
        Logger.info("CustomRevokeH5PayEntranceContent#Codec", "bean = $bean")
        return CustomRevokeH5PayEntranceContent(bean)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Any other content class yields empty bytes.
        return (content as? CustomRevokeH5PayEntranceContent)?.let {
            val json = Gson().toJson(it.data)
            Logger.info("CustomRevokeH5PayEntranceContent#Codec", "makePBBytes json = $json")
            json.toByteArray()
        } ?: byteArrayOf()
    }

    /**
     * Other content classes give an empty string.
     */
    override fun makeDBString(content: Content): String {
        return (content as? CustomRevokeH5PayEntranceContent)?.let {
            val json = Gson().toJson(it.data)
            Logger.info("CustomRevokeH5PayEntranceContent#Codec", "makeDBString json = $json")
            json
        } ?: ""
    }

    override fun contentClass(): Class<CustomRevokeH5PayEntranceContent> {
        return CustomRevokeH5PayEntranceContent::class.java
    }

    override fun toString(): String {
        return "CustomRevokeH5PayEntranceContent#Codec"
    }
}
