/*
 * Carries a JSON payload under type 10001 without parsing it; the Codec added by register() builds
 * instances from bytes or strings and returns the same JSON as both the database string and the
 * wire bytes.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.chat.Content

class TempCustomContent(val json: String) : Content() {

    companion object Registrar {
        private const val TYPE = 10001
        private const val TAG = "TempCustomContent#Codec"

        /**
         * 把这个custom content注册到框架中
         */
        fun register() {
            registerCodec(Codec())
        }

        class Codec : Content.Codec {
            override fun makeChatContent(data: ByteArray): Content {
                Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
                // Bytes are decoded as UTF-8 with no Base64 step.
                return TempCustomContent(String(data))
            }

            override fun makeChatContent(data: String): Content {
                Logger2.debug(TAG, "makeChatContent String = $data")
                return TempCustomContent(data)
            }

            override fun type(): Int = TYPE

            override fun toString(): String = TAG

            override fun makeDBString(content: Content): String {
                // Casts without a check, so any other content type throws ClassCastException here
                // and in makePBBytes.
                return (content as TempCustomContent).json
            }

            override fun contentClass(): Class<TempCustomContent> {
                return TempCustomContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                return (content as TempCustomContent).json.toByteArray()
            }
        }
    }

}
