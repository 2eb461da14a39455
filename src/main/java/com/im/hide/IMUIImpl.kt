package com.im.hide

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.hummer.im.HMR
import com.hummer.im.service.ChatStoreService
import com.im.api.IIMUI
import com.im.api.chat.ChatEntryBuilder
import com.im.api.event.LikeCountEvent
import com.im.api.event.LikeMeEvent
import com.im.hide.conversation.ConversationRepository
import com.im.hide.groupsend.GroupSendActivity
import com.im.hide.ui.fragment.ChatMainFragment
import com.im.hide.ui.fragment.HostChatMainFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister

/**
 * The chat screens as a service: chat builders, the user and anchor chat homes, and the unread
 * counts of the messages and like-me tabs.
 */
@ServiceRegister(serviceInterface = IIMUI::class)
class IMUIImpl : IIMUI {

    private var likeMeUnreadNum = 0

    override fun applyChatActivityBuilder(context: Context?, uid: Long): ChatEntryBuilder? {
        return context?.let { ChatEntryBuilder(it, uid) }
    }

    override fun startChatActivity(context: Context?, uid: Long) {
        applyChatActivityBuilder(context, uid)?.start()
    }

    override fun startGroupSendActivity(context: Context?) {
        context?.startActivity(Intent(context, GroupSendActivity::class.java))
    }

    override fun getMainFragmentCls(): Class<out Fragment> = ChatMainFragment::class.java

    override fun getHostMainFragmentCls(): Class<out Fragment> = HostChatMainFragment::class.java

    /**
     * Unread messages of every chat the IM store holds; 0 while the IM is not open.
     */
    override fun getLastAllImUnreadNum(activity: Activity?): Int {
        if (HMR.getState() != HMR.State.Opened) return 0
        return HMR.getService(ChatStoreService::class.java).chats.sumOf { it.unreadNum }.toInt()
    }

    override fun getLikeMeUnreadNum(activity: Activity?): Int = likeMeUnreadNum

    /**
     * Counts the likes not yet seen on the first page of the like-me list; the tab gets the change.
     */
    override fun loadLikeMeUnreadNum(activity: Activity?) {
        ConversationRepository().getFavorMeUserList(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val unread = response.data?.list?.count { it.isRead == 0 } ?: return@subscribe
                val change = unread - likeMeUnreadNum
                likeMeUnreadNum = unread
                if (change != 0) RxBus.getDefault().post(LikeCountEvent(change))
            }, {})
    }

    /**
     * The likes were seen: the like-me tab drops its count.
     */
    override fun updateLikeMeUnreadNum(activity: Activity?) {
        if (likeMeUnreadNum > 0) RxBus.getDefault().post(LikeMeEvent(-likeMeUnreadNum))
        likeMeUnreadNum = 0
    }
}
