/*
 * An RxJava predicate over the chat given to the constructor. It passes a chat that has no unread
 * messages, has no latest message, or whose latest message came from an AppSession; otherwise it
 * passes only if the latest message's content is MessageListNotifyContent or InviteDatingContent.
 */
package com.im.hide.helper

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.Chat
import com.hummer.im.model.id.AppSession
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.MessageListNotifyContent
import io.reactivex.functions.Predicate

class NotifiableChatFilter<T>(private val chat: Chat) : Predicate<Any> {

    override fun test(it: Any): Boolean {
        // The argument must be a Chat, or the cast throws ClassCastException; the checks below
        // read the constructor's chat.
        val chatTemp = (it as Chat)
        val lastMsg = chat.latestMsg
        Logger2.debug(
            "IMMessagePushHelper", "afterUpdateChat: " +
            "chat = $chat, " +
            "lastMsg = $lastMsg, " +
            "unreadNum = ${chat?.unreadNum}, " +
            "content = ${lastMsg?.content},sender = ${chat?.target}"
        )

        if (chat.unreadNum == 0L) return true

        //content需要过滤: 邀约, 提示
        return if (lastMsg != null) {
            if (lastMsg.sender is AppSession) {
                true
            } else {
                lastMsg.content is MessageListNotifyContent || lastMsg.content is InviteDatingContent
            }
        } else {
            true
        }
    }
}
