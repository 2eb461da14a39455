/*
 * Lists blocked users, one LpfUser.UserInfo per entry of the inherited dataList, in rows built
 * from live_admin_layout_block_list_item. onCreateViewHolder creates a BlockItemViewHolder, and
 * its bind shows the avatar (with a placeholder while loading) and the nickname. Taps are passed
 * to the listener: the choice button calls unBlock, and tapping the rest of the row calls
 * clickItem.
 */
package com.dorvarex.live.admin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.live.admin.ui.BaseViewHolder
import com.dorvarex.live.R
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.widget.image.CircleImageView

class BlockListAdapter: BaseRecycleAdapter() {

    interface OnBlockListener {
        fun unBlock(user: LpfUser.UserInfo)
        fun clickItem(user: LpfUser.UserInfo)
    }

    companion object {
        private const val TAG = "BLOCK_LIST_ADAPTER"
    }

    /**
     * Set by whoever shows the list; while this is null, taps on rows and the unblock button do
     * nothing.
     */
    var listener: OnBlockListener ?= null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_layout_block_list_item, parent, false)
        return BlockItemViewHolder(view)
    }

    /**
     * It is declared inner so that bind can reach the adapter's dataList and listener.
     */
    private inner class BlockItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Each bind sets new click listeners that replace the previous ones, so a recycled row
         * reports only the user it currently shows.
         */
        override fun bind(position: Int) {
            val bean = dataList.get(position)
            ImageLoader2.loadWithPlaceholder(itemView.findViewById<CircleImageView>(R.id.block_item_ico), 
                bean.avatarUrl, R.drawable.default_img_avatar_bg)
            itemView.findViewById<TextView>(R.id.block_item_name).text = bean.nickName
            itemView.findViewById<TextView>(R.id.block_choice_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener is read when the click happens, so a listener set after binding
                    // still receives the event; bean is the user captured when the row was bound.
                    listener?.unBlock(bean)
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.clickItem(bean)
                }
            })
        }

    }

}
