/*
 * Holds an image message's imageUrl and decides which side the message is shown on. The message's
 * appExtra is parsed lazily into a ChatMsgExtraBean, and isMeSend uses its normalOrder flag to
 * keep or flip the result of HMR.isMe for the sender. The companion registers
 * CustomImageContentCodec so that this content can be encoded and decoded.
 */
package com.im.hide.customcontent

import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean
import tv.athena.annotation.ProguardKeepClass

/**
 *  图片样式
 */
@ProguardKeepClass
class CustomImageContent(val imageUrl: String) : Content() {

    /**
     * Cached across calls. It is shared by every Message passed to the same instance, not stored
     * per message.
     */
    private var bean: ChatMsgExtraBean? = null

    companion object {
        private const val TAG = "CustomImageContent#Codec"
        /**
         * Equals the literal that CustomImageContentCodec.type() returns.
         */
        private const val TYPE = 300001

        fun registerCodec() {
            Content.registerCodec(CustomImageContentCodec())
        }
    }

    private fun ensureBean(msg: Message) {
        // Once a parse has succeeded, the bean is kept, and later calls parse again only when
        // appExtra is empty.
        if (bean == null || TextUtils.isEmpty(msg.appExtra)) {
            try {
                // An empty appExtra makes Gson return null, which clears the bean, so isMeSend
                // falls back to plain HMR.isMe. On a parse error the previous bean stays in place.
                bean = Gson().fromJson(msg.appExtra, ChatMsgExtraBean::class.java)
            } catch (e: Exception) {
                Logger2.error(TAG, "ensureBean parse error ${e.message}")
            }
        }
    }

    /**
     * 是否按自己发送的消息展示；normalOrder 为 false 时结果取反
     */
    fun isMeSend(message: Message): Boolean {
        ensureBean(message)
        return  if (bean?.normalOrder != null) {
            if (bean?.normalOrder == true) HMR.isMe(message.sender) else !HMR.isMe(message.sender)
        } else {
            HMR.isMe(message.sender)
        }
    }
}
