package com.dorvarex.live.admin.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of an admin list: binds the item at the position it is given.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int)
}
