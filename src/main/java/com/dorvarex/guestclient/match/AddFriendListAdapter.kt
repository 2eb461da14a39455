/*
 * Feeds a RecyclerView row of avatar images, repeating the list so the row appears endless. The
 * count is fixed at Int.MAX_VALUE, and each position maps to an entry by modulo. setItems only
 * swaps the list, so callers notify the adapter afterwards.
 */
package com.dorvarex.guestclient.match

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.guestclient.AppResources

/**
 *<pre>
 * 美女列表适配器
 * 数据按位置循环展示
 *</pre>
 */
internal class AddFriendListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    private var items: ArrayList<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes2.item_goddess_avatar, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With 10 items, position 23 binds index 3. If items is null, the safe call skips the
        // lookup and nothing is loaded.
        val tempItems = items?.get(position % items!!.size)
        tempItems?.run {
            ImageLoader2.loadNoCache(
                holder.getView(AppResources.IdRes2.iv_goddness),
                tempItems,
                AppResources.GuestR.ic_godness_default
            )
        }
    }

    fun setItems(items: ArrayList<String>?) {
        this.items = items
    }

}
