/*
 * Carries an invite-to-group chat payload, type 100004, as a JSON string that is parsed into
 * InviteInGroupMessageInfo only when a getter or isMeSend first needs it. Its Codec, installed
 * through register(), reads wire bytes by Base64-decoding them and reads strings as raw JSON, then
 * writes Base64 bytes or the raw JSON back. Parse failures are only logged, so getters then return
 * empty strings or 0.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.model.InviteInGroupMessageInfo
import android.util.Base64
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class InviteInGroupContent(val json: String) : Content() {

    companion object Registrar {
        private const val TYPE = 100004
        private const val TAG = "InviteInGroupContent#Codec"

        fun register() {
            registerCodec(Codec())
        }

        class Codec : Content.Codec {
            override fun makeChatContent(data: ByteArray): Content {
                // Wire bytes are Base64 text; decoding them yields the UTF-8 JSON that makePBBytes
                // encoded.
                val b = Base64.decode(String(data), Base64.DEFAULT)
                val json = String(b)

                Logger2.debug(TAG, "makeChatContent: byte = $json")
                return InviteInGroupContent(json)
            }

            override fun makeChatContent(data: String): Content {
                Logger2.debug(TAG, "makeChatContent: string = $data")
                return InviteInGroupContent(data)
            }

            /**
             * Any other content type gives an empty string instead of failing.
             */
            override fun makeDBString(content: Content): String {
                return if (content is InviteInGroupContent) {
                    content.json
                } else {
                    ""
                }
            }

            override fun makePBBytes(content: Content): ByteArray {
                val ret =  if (content is InviteInGroupContent) {
                    content.json.toByteArray(Charsets.UTF_8)
                } else {
                    // A foreign content still goes through the Base64 step below, so the result is
                    // the encoding of zero bytes.
                    ByteArray(0)
                }
                return Base64.encode(ret, Base64.DEFAULT)
            }

            override fun contentClass(): Class<InviteInGroupContent> {
                return InviteInGroupContent::class.java
            }

            override fun type(): Int = TYPE

            override fun toString(): String = TAG
        }
    }

    /**
     * Stays null after a failed parse, so every later read tries the parse again.
     */
    private var bean: InviteInGroupMessageInfo? = null

    val title: String
        get() {
            ensureBean()
            return bean?.title ?: ""
        }

    val groupName: String
        get() {
            ensureBean()
            return bean?.nickname ?: ""
        }

    val groupAvatar: String
        get() {
            ensureBean()
            return bean?.avatar ?: ""
        }

    val groupId: Long
        get() {
            ensureBean()
            return bean?.groupId ?: 0
        }

    val senderUId: Long
        get() {
            ensureBean()
            return bean?.uid ?: 0
        }

    fun isMeSend(message: Message): Boolean {
        ensureBean()
        return bean?.normalOrder?.let {
            if (it) HMR.isMe(message.sender) else !HMR.isMe(message.sender)
        } ?: HMR.isMe(message.sender)
    }

    private fun ensureBean() {
        if (bean == null) {
            try {
                Logger2.info(TAG, "InviteInGroupContent parse json $json")
                val groupFactory = Gson()
                bean = groupFactory.fromJson(json, InviteInGroupMessageInfo::class.java)
            } catch (e: Exception) {
                Logger2.error(TAG, "ensureBean parse error ${e.message}")
            }
        }
    }
}
