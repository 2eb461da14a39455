package com.im.hide.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.dorvarex.callme.personal.api.IUserInfoService
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.id.AppSession
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatStoreService
import com.im.api.IIMUI
import com.im.api.event.UnreadChangedEvent
import com.im.hide.R
import com.im.hide.conversation.host.HostConversationListAdapter
import com.im.hide.conversation.model.ConversationItem
import com.im.hide.helper.GlobalChatObserver
import com.im.hide.helper.TimeFormatter
import com.im.hide.ui.ChatActivity
import com.im.hide.utils.MessageUtils
import tv.athena.core.axis.AxisHub

/**
 * The user's conversations: every chat the IM store holds with a user, and the system session,
 * newest first. Tapping one opens the chat and marks it read.
 */
class ConversationFragment : BaseFragment(), ChatStoreService.ChatListener {

    companion object {
        fun newInstance() = ConversationFragment()
    }

    private val adapter = HostConversationListAdapter(0)
    private var stateLayout: DatingStateLayout? = null
    private var unreadTotal = 0
    private val requestedUids = HashSet<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_host_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.content_rcv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ConversationFragment.adapter
        }
        stateLayout = view.findViewById<DatingStateLayout>(R.id.content_xrv).apply {
            setEnableLoadMore(false)
            setOnRefreshListener { refresh() }
            setEmptyTextAndImage(getString(R.string.im_conversation_list_empty), null)
        }
        adapter.setOnItemClickListener { _, _, position -> openConversation(adapter.getItem(position)) }
        GlobalChatObserver.addObserver(this)
        // The messages tab starts from this count; the list reports the changes after it.
        unreadTotal = AxisHub.getService(IIMUI::class.java)?.getLastAllImUnreadNum(activity) ?: 0
        refresh()
    }

    private fun refresh() {
        val store = HMR.getService(ChatStoreService::class.java)
        val chats = if (HMR.getState() == HMR.State.Opened) store.chats else emptyList()
        val items = chats.mapNotNull { toItem(it) }.sorted()
        adapter.setNewData(items.toMutableList())
        stateLayout?.run {
            if (items.isEmpty()) showCommonEmptyView() else showContentView()
            finishRefresh(true)
        }
        val total = items.sumOf { it.unreadNum }.toInt()
        if (total != unreadTotal) {
            RxBus.getDefault().post(UnreadChangedEvent(total - unreadTotal))
            unreadTotal = total
        }
    }

    private fun toItem(chat: Chat): ConversationItem? {
        val target = chat.target
        val item = ConversationItem()
        item.identifiable = target
        item.id = target.id
        when {
            target is User -> {
                item.type = 0
                val userService = AxisHub.getService(IUserInfoService::class.java)
                val userInfo = userService?.getUserInfo(target.id)
                // A user the cache doesn't hold is asked of the server once; the answer, cached, refreshes the row.
                if (userInfo == null && requestedUids.add(target.id)) {
                    userService?.getUserInfo(target.id, 16, object : OnValueListener<UserInfo> {
                        override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                            if (response != null) view?.post { refresh() }
                        }
                    })
                }
                item.title = userInfo?.nickname ?: target.id.toString()
                item.icon = userInfo?.avatar
            }
            target is AppSession && target.type == "dating-notify" -> {
                item.type = 1
                item.title = getString(R.string.system_msg)
                item.iconResId = R.drawable.msg_list_sys_msg
            }
            else -> return null
        }
        item.time = chat.timestamp
        item.timeStr = TimeFormatter.format(chat.timestamp)
        item.unreadNum = chat.unreadNum
        item.content = MessageUtils.getPreviewText(chat.latestMsg)
        return item
    }

    private fun openConversation(item: ConversationItem) {
        if (item.type == 0) {
            AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, item.id)?.start()
        } else {
            ChatActivity.ChatActivityIntentBuilder(activity, item.id).setIdentifiable(item.identifiable).start()
        }
        val store = HMR.getService(ChatStoreService::class.java)
        store.getChat(item.identifiable)?.let { store.resetUnread(it, null) }
    }

    override fun afterCreatingChat(chat: Chat) {
        view?.post { refresh() }
    }

    override fun beforeRemovingChat(chat: Chat) {
        view?.post { refresh() }
    }

    override fun afterUpdateChat(chat: Chat) {
        view?.post { refresh() }
    }

    override fun onDestroyView() {
        GlobalChatObserver.removeObserver(this)
        super.onDestroyView()
    }
}
