/*
 * Keeps the app icon badge in step with app status events. register hands this object to
 * SlyDispatcher, and switchAppStatus carries @MessageBinding, so each AppStatusEvent either
 * detaches the chat observer and resets the badge to zero, or attaches the observer to
 * GlobalChatObserver.
 */
package com.im.hide.helper

import android.util.LongSparseArray
import com.dorvarex.callme.framework.event.AppStatusEvent
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.datinglive.shortcutbadger.IBadgeService
import com.hummer.im.model.Chat
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher

/**
 * 监控接收到的消息,更新角标的显示
 */
object BadgeViewHelper {

    private val unreadNumRecorder by lazy {
        LongSparseArray<Long>()
    }

    /**
     * Created once on first use, so the instance removed at status 1 is the same one added at
     * status 2; a new instance each time would leave the earlier one attached.
     */
    private val chatObserver by lazy {
        BadgeChatObserver()
    }

    fun register() {
        //回到前台,清空角标的未读数; 切到后台,开始观察Observer
        (SlyDispatcher.register(this))
    }

    private fun updateBadge(count: Int) {
        // The badge service is looked up on every call, and if none is registered the update is
        // skipped without error.
        AxisHub.serviceHolder.get(IBadgeService::class.java)?.setBadgeCount(AppConfig2.appContext,count)
    }

    private fun hasUnread(chat: Chat): Boolean {
        return chat.unreadNum != 0L
    }

    private fun clearBadge() {
        //清除后台BadgeCount
        unreadNumRecorder.clear()
        updateBadge(0)
    }

    @MessageBinding
    fun switchAppStatus(event: AppStatusEvent) {
        // Only statuses 1 and 2 are handled; any other value leaves both the observer and the
        // badge as they are.
        when (event.status) {
            1 -> {
                GlobalChatObserver.removeObserver(chatObserver)
                clearBadge()
            }
            2 -> {
                GlobalChatObserver.addObserver(chatObserver)
            }
            else -> {
            }
        }
    }
}
