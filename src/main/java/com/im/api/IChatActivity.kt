/*
 * Contract for opening the chat screen, either from a ChatEntryBuilder or from separate user
 * fields, plus a reorder-to-front variant.
 */
package com.im.api

import android.content.Context
import com.im.api.chat.ChatEntryBuilder

interface IChatActivity {

    fun actionStart(builder: ChatEntryBuilder)

    fun actionStart(ctx: Context, uid: Long, nickName: String?, avatarUrl: String?, sex: Int, isFromPersonalPage: Boolean)

    fun actionStartReorderToFont(builder: ChatEntryBuilder)

    class ChatActivityMarker
}
