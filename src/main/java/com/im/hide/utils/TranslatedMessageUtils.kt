/*
 * Reads a message's appExtra as ChatMsgExtraBean to decide whose message it is. Also keeps one
 * translation per message in an ObjectBox box, keyed by the message uuid.
 */
package com.im.hide.utils

import android.text.TextUtils
import com.dorvarex.callme.commonresource.entity.TranslatedBean
import com.dorvarex.callme.commonresource.entity.TranslatedBean_
import com.dorvarex.callme.commonresource.util.CommonResourceHolder
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean
import io.objectbox.Box

object TranslatedMessageUtils {

    private val gson: Gson by lazy { Gson() }
    private val translateBox: Box<TranslatedBean> by lazy {
        CommonResourceHolder.boxStore.boxFor(TranslatedBean::class.java)
    }

    fun isOwnMessage(message: Message): Boolean {
        val extraBean = parseExtra(message)
        val normalOrder = extraBean?.normalOrder
        return if (normalOrder != null) {
            // A false normalOrder inverts the result: a message sent by me counts as not my own,
            // and one sent by the peer counts as my own.
            if (normalOrder) HMR.isMe(message.sender) else !HMR.isMe(message.sender)
        } else {
            HMR.isMe(message.sender)
        }
    }

    fun saveTranslation(message: Message, translation: String?) {
        // A null or empty translation is ignored, so it never clears a stored translation.
        if (TextUtils.isEmpty(translation)) return

        // Looking up the existing entry first makes put update it instead of adding a second entry
        // with the same uuid.
        val translatedBean = getTranslation(message)
        if (translatedBean == null) {
            val bean = TranslatedBean()
            bean.uuid = message.uuid
            bean.translatedText = translation
            translateBox.put(bean)
        } else {
            translatedBean.translatedText = translation
            translateBox.put(translatedBean)
        }
    }

    fun parseExtra(msg: Message?): ChatMsgExtraBean? {
        return if (msg != null && !TextUtils.isEmpty(msg.appExtra)) {
            gson.fromJson(msg.appExtra, ChatMsgExtraBean::class.java)
        } else
            null
    }

    fun getTranslation(message: Message): TranslatedBean? {
        // Returns only the first match; any other entries with the same uuid are ignored.
        return translateBox.query()
            .equal(TranslatedBean_.uuid, message.uuid)
            .build()
            .findFirst()
    }
}
