/*
 * Holds a prize chat message, type 100007, as the JSON string it arrived in and turns it into
 * display text through getText. The Codec, installed by register(), takes bytes or strings as
 * plain JSON with no Base64 step and writes the same JSON back. It casts its argument, so passing
 * another content type throws ClassCastException.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.PrizeMessageInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class PrizeMessageContent(val json: String) : Content() {

    companion object Registrar {
        private const val TYPE = 100007
        private const val TAG = "PrizeMessageContent#Codec"

        /**
         * 把这个custom content注册到框架中
         */
        fun register() {
            registerCodec(Codec())
        }

        class Codec : Content.Codec {
            override fun makeChatContent(data: ByteArray): Content {
                Logger2.debug(TAG, "makeChatContent byte = ${String(data)}")
                return PrizeMessageContent(String(data))
            }

            override fun makeChatContent(data: String): Content {
                Logger2.debug(TAG, "makeChatContent String = $data")
                return PrizeMessageContent(data)
            }

            override fun type(): Int = TYPE

            override fun toString(): String = TAG

            override fun makeDBString(content: Content): String {
                return (content as PrizeMessageContent).json
            }

            override fun contentClass(): Class<PrizeMessageContent> {
                return PrizeMessageContent::class.java
            }

            override fun makePBBytes(content: Content): ByteArray {
                return (content as PrizeMessageContent).json.toByteArray()
            }
        }
    }

    private var prizeInfo: PrizeMessageInfo? = null

    /**
     * Parses json again on every call; if Gson throws, prizeInfo keeps its earlier value and the
     * error is only logged.
     */
    private fun ensureBean() {
        runCatching {
            val gson = Gson()
            prizeInfo = gson.fromJson(json, PrizeMessageInfo::class.java)
        }.exceptionOrNull()?.let {
            Logger2.error(TAG, "ensureBean error: $it")
        }
    }

    private val title: String
    get() {
        ensureBean()
        return prizeInfo?.title?: ""
    }

    /**
     * Gives the fixed text "giftName" whenever the JSON parsed, otherwise an empty string.
     */
    private val content: String
        get() {
            ensureBean()
            return prizeInfo?.let {
                "giftName"
            }?: ""
        }

    /**
     * Joins title and content with a space and a line break, so the title "Win" gives "Win
     * \ngiftName". With no parsed info, both parts are empty and the result is "".
     */
    fun getText() : String {
        val title = this.title
        val content = this.content
        return if (content.isEmpty()) {
            title
        } else {
            "$title \n$content"
        }
    }
}
