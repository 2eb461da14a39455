package com.im.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.im.api.chat.ChatEntryBuilder

/**
 * The chat screens, looked up as a service: chat builders, the chat homes and their unread counts.
 */
interface IIMUI {

    fun applyChatActivityBuilder(context: Context?, uid: Long): ChatEntryBuilder?

    fun startChatActivity(context: Context?, uid: Long)

    fun startGroupSendActivity(context: Context?)

    fun getMainFragmentCls(): Class<out Fragment>

    fun getHostMainFragmentCls(): Class<out Fragment>

    fun getLastAllImUnreadNum(activity: Activity?): Int

    fun getLikeMeUnreadNum(activity: Activity?): Int

    fun loadLikeMeUnreadNum(activity: Activity?)

    fun updateLikeMeUnreadNum(activity: Activity?)
}
