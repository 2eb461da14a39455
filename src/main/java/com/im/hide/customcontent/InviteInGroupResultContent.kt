/*
 * Carries the result of a group invitation, type 100005, as JSON that is parsed lazily into the
 * same InviteInGroupMessageInfo model used for invites, exposing only title, name and avatar. The
 * Codec, added by register(), Base64-decodes wire bytes into JSON and takes strings as JSON
 * unchanged. On the way out it Base64-encodes the UTF-8 JSON for the wire and stores the raw JSON
 * as the database string. Every accessor calls ensureBean first, so the bean is filled once, on
 * the first successful parse.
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
class InviteInGroupResultContent(val json: String) : Content() {
    companion object Registrar {
        private const val TYPE = 100005
        private const val TAG = "InviteInGroupResultContent#Codec"

        fun register() {
            registerCodec(Codec())
        }

        class Codec() : Content.Codec {
            override fun contentClass(): Class<InviteInGroupResultContent> {
                return InviteInGroupResultContent::class.java
            }

            override fun makeChatContent(data: ByteArray): Content {
                // Incoming bytes are read as Base64 text and decoded to the JSON kept in the
                // content.
                val b = Base64.decode(String(data), Base64.DEFAULT)
                val json = String(b)

                Logger2.debug(TAG, "makeChatContent: byte = $json")
                return InviteInGroupResultContent(json)
            }

            override fun makeChatContent(data: String): Content {
                Logger2.debug(TAG, "makeChatContent: string = $data")
                return InviteInGroupResultContent(data)
            }

            override fun type(): Int {
                return TYPE
            }

            override fun toString(): String {
                return TAG
            }

            override fun makePBBytes(content: Content): ByteArray {
                // A content of another type contributes zero bytes, whose Base64 form is still
                // returned.
                val ret =  if (content is InviteInGroupResultContent) {
                    content.json.toByteArray(Charsets.UTF_8)
                } else {
                    ByteArray(0)
                }
                return Base64.encode(ret, Base64.DEFAULT)
            }

            override fun makeDBString(content: Content): String {
                return if (content is InviteInGroupResultContent) {
                    content.json
                } else {
                    ""
                }
            }
        }
    }

    /**
     * Null until a parse succeeds; after a failure each accessor tries again.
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


    fun isMeSend(message: Message): Boolean {
        ensureBean()
        return bean?.normalOrder?.let {
            if (it) HMR.isMe(message.sender) else !HMR.isMe(message.sender)
        } ?: HMR.isMe(message.sender)
    }

    private fun ensureBean() {
        if (bean == null) {
            try {
                Logger2.info(TAG, "InviteInGroupResultContent parse json $json")
                val groupFactory = Gson()
                bean = groupFactory.fromJson(json, InviteInGroupMessageInfo::class.java)
            } catch (e: Exception) {
                Logger2.error(TAG, "ensureBean parse error ${e.message}")
            }
        }
    }
}
