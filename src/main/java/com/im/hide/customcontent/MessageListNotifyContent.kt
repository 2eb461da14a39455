/*
 * Wraps a message-list notification, type 100001, that is decoded eagerly: when the content is
 * built, the Codec turns incoming bytes or strings into a MessageListNotifyInfo with Gson. It
 * serializes that object back to JSON for both the wire bytes and the database string. No Base64
 * step is used, and Gson errors during decoding are not caught here.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.MessageListNotifyInfo

class MessageListNotifyContent(val data: MessageListNotifyInfo) : Content() {

    companion object Registrar {
        private const val TYPE = 100001
        private const val TAG = "MessageListNotifyContent#Codec"

        fun register() {
            registerCodec(Codec())
        }

        class Codec : Content.Codec {
            override fun contentClass(): Class<MessageListNotifyContent> {
                return MessageListNotifyContent::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
                // Bytes are read as UTF-8 JSON, matching the UTF-8 bytes that makePBBytes writes.
                val info = Gson().fromJson(String(data), MessageListNotifyInfo::class.java)
                return MessageListNotifyContent(info)
            }

            override fun makeChatContent(data: String): Content {
                Logger2.debug(TAG, "makeChatContent string = $data")
                val info = Gson().fromJson(data, MessageListNotifyInfo::class.java)
                Logger2.debug(TAG, "bean = $info")
                return MessageListNotifyContent(info)
            }

            override fun type(): Int = TYPE

            override fun toString(): String = TAG

            override fun makePBBytes(content: Content): ByteArray {
                // Only this class is serialized; other content types fall through to an empty
                // array.
                if (content is MessageListNotifyContent) {
                    Gson().toJson(content.data).let {
                        Logger2.debug(TAG, "makePBBytes json = $it")
                        return it.toByteArray()
                    }
                }

                return ByteArray(0)
            }

            override fun makeDBString(content: Content): String {
                // Holds the same JSON as makePBBytes, kept as text; other types store an empty
                // string.
                if (content is MessageListNotifyContent) {
                    Gson().toJson(content.data).let {
                        Logger2.debug(TAG, "makeDBString json = $it")
                        return it ?: ""
                    }
                }

                return ""
            }
        }
    }

}
