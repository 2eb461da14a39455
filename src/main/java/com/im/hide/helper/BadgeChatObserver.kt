package com.im.hide.helper

import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.datinglive.shortcutbadger.IBadgeService
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.service.ChatStoreService
import tv.athena.core.axis.AxisHub

/**
 * While the app is in the background, shows the number of unread messages of all chats on the
 * launcher icon.
 */
class BadgeChatObserver : ChatStoreService.ChatListener {

    override fun afterUpdateChat(chat: Chat) {
        val chats = HMR.getService(ChatStoreService::class.java)?.chats ?: return
        val count = chats.sumOf { it.unreadNum }.toInt()
        AxisHub.serviceHolder.get(IBadgeService::class.java)?.setBadgeCount(AppConfig2.appContext, count)
    }
}
