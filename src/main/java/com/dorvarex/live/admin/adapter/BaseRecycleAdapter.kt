package com.dorvarex.live.admin.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.admin.ui.BaseViewHolder
import com.yy.liveplatform.proto.nano.LpfUser

/**
 * A list of a channel's users for the admin screens: each row's holder binds the user at its
 * position. The list handed to setData is kept, not copied, so its owner's changes show on the
 * next notify.
 */
abstract class BaseRecycleAdapter(protected val context: Context? = null) : RecyclerView.Adapter<BaseViewHolder>() {

    protected var dataList: List<LpfUser.UserInfo> = emptyList()

    fun setData(list: List<LpfUser.UserInfo>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }
}
