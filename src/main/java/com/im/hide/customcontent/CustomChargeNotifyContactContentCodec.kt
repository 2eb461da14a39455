/*
 * Converts CustomChargeNotifyContactContent to and from JSON under the type TYPE, using the
 * CustomChargeNotifyContactInfo model. Both makeChatContent overloads parse the payload with a
 * fresh Gson and pass the bean to the companion get, not to a constructor. The two serializers
 * write the content's data back as the same JSON, as bytes or as text. The codec keeps no state
 * between calls.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyContactInfo

internal class CustomChargeNotifyContactContentCodec : Content.Codec {
    override fun type(): Int {
        return TYPE
    }

    override fun contentClass(): Class<CustomChargeNotifyContactContent> {
        return CustomChargeNotifyContactContent::class.java
    }

    override fun makeChatContent(data: ByteArray): Content {
        Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
        // Empty input parses to a null bean, which is still handed to get. Malformed JSON throws
        // here before get runs.
        val bean = Gson().fromJson(String(data), CustomChargeNotifyContactInfo::class.java)
        return CustomChargeNotifyContactContent.get(bean)
    }

    override fun makeChatContent(data: String): Content {
        Logger2.debug(TAG, "makeChatContent string = $data")
        val bean = Gson().fromJson(data, CustomChargeNotifyContactInfo::class.java)
        Logger2.debug(TAG, "bean = $bean")
        // Gives the same result as the byte overload for the same JSON text, so stored strings and
        // wire bytes rebuild the same content.
        return CustomChargeNotifyContactContent.get(bean)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Plain JSON bytes, the form makeChatContent reads; an unrelated content type gives none.
        return if (content is CustomChargeNotifyContactContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makePBBytes json = $json")
            json.toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override fun makeDBString(content: Content): String {
        // Gives the same JSON as makePBBytes, but as a String. A content of any other class is
        // stored as an empty string.
        return if (content is CustomChargeNotifyContactContent) {
            val json = Gson().toJson(content.data)
            Logger2.debug(TAG, "makeDBString json = $json")
            json ?: ""
        } else {
            ""
        }
    }

    override fun toString(): String {
        return "CustomChargeNotifyContactContent#Codec"
    }

    companion object {
        const val TAG = "CustomChargeNotifyContactContent#Codec"
        const val TYPE = 100015
    }
}
