package com.im.hide.ui.adapter

import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.flycotablayout.widget.MsgView
import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.im.hide.R
import com.im.hide.model.ConversationTabItem

/**
 * 会话 tab 适配器
 */
class ConversationTabAdapter : BaseTabAdapter<RecyclerView.ViewHolder>() {
    var items: MutableList<ConversationTabItem>? = null
    var listener: IListener? = null

    interface IListener {
        fun onClick(item: ConversationTabItem?, position: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTab(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTabViewHolder(parent, viewType)
    }

    fun updateItemCount(position: Int, count: Int) {
        if (position < (items?.size ?: throw NullPointerException())) {
            items?.get(position)?.let {
                it.unreadCount = it.unreadCount + count
            }
            notifyItemChanged(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val unreadView: MsgView = itemView.findViewById(R.id.unreadNumView)

        fun getTitleView(): TextView {
            return titleView
        }

        fun getUnreadView(): MsgView {
            return unreadView
        }
    }

    fun createTabViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_conversation_tab, parent, false)
        return ViewHolder(itemView)
    }

    fun bindTab(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        val title = item?.title
        var titleText = SpannableString(title)
        // 选中的 tab 使用高亮色和大字号
        if (position == selectedPosition) {
            holder.getTitleView().setTextColor(AppConfig2.getAppContext().resources.getColor(R.color.purple_6A0EFF))
            holder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        } else {
            holder.getTitleView().setTextColor(AppConfig2.getAppContext().resources.getColor(R.color.color_1a1a1a))
            holder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

        }

        holder.getTitleView()?.text = titleText
        com.dorvarex.callme.framework.widget.flycotablayout.utils.UnreadMsgUtils.show(holder.getUnreadView(), item?.unreadCount ?: 0)
        holder.itemView.setOnClickListener {
            listener?.onClick(item, position)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}
