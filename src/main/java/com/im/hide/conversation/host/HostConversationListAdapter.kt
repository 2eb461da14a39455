package com.im.hide.conversation.host

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.widget.flycotablayout.utils.UnreadMsgUtils
import com.im.hide.R
import com.im.hide.conversation.model.ConversationItem

/**
 * Rows of a conversation list: a chat with a user, or a system session. listType is the list
 * the rows are in: 0 all, 1 paid, 2 reward; the reward list shows the coins a chat earned.
 */
class HostConversationListAdapter(private val listType: Int) :
    BaseMultiItemQuickAdapter<ConversationItem, BaseViewHolder>(null), LoadMoreModule {

    init {
        addItemType(ConversationItem.CONVERSATION_ITEM_VIEW, R.layout.item_host_conversation)
        addItemType(ConversationItem.CONVERSATION_SYSNOTIFY_VIEW, R.layout.item_host_conversation)
        addItemType(ConversationItem.CONVERSATION_ENTRANCE_VIEW, R.layout.item_host_conversation)
        addChildClickViewIds(R.id.conversation_icon_iv)
    }

    fun setEnableLoadMore(enable: Boolean) {
        loadMoreModule.isEnableLoadMore = enable
    }

    override fun convert(holder: BaseViewHolder, item: ConversationItem) {
        val icon = holder.getView<ImageView>(R.id.conversation_icon_iv)
        if (item.iconResId != -1) {
            icon.setImageResource(item.iconResId)
        } else {
            ImageLoader2.loadWithPlaceholder(icon, item.icon, R.drawable.default_img_avatar_bg)
        }
        holder.setText(R.id.conversation_title_tv, item.title ?: item.id.toString())
        val content = item.content.orEmpty()
        holder.setText(R.id.conversation_content_tv,
            if (listType == 2 && item.rewardCoin > 0) "+${item.rewardCoin} $content" else content)
        holder.setText(R.id.conversation_time_tv, item.timeStr.orEmpty())
        UnreadMsgUtils.show(holder.getView(R.id.conversation_unread_tv), item.unreadNum.toInt())
    }
}
