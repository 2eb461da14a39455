/*
 * Displays a list of ISettingItem entries as rows with a text label and an icon taken from each
 * item's resource ids. Tapping the icon hands the click to the item, along with a callback that
 * calls notifyItemChanged for that row.
 */
package com.dorvarex.live.admin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.R

class MoreSettingsAdapter : RecyclerView.Adapter<MoreSettingsAdapter.ViewHolder>() {

    /**
     * The rows to show; empty until assigned.
     */
    var items: List<ISettingItem> = emptyList()

    interface ISettingItem {

        fun getIconId(): Int

        fun getDescId(): Int

        // Calling refresh makes RecyclerView bind the clicked row again, and whatever it returns
        // is ignored.
        fun onClick(refresh: () -> Any)

        fun showMatching(): Boolean
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_list_button, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * If the position is out of range, getOrNull gives null and nothing is bound.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        var item = items.getOrNull(position)
        item?.let {
            holder.itemView.findViewById<TextView>(R.id.tv_item).setText(it.getDescId())
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setImageResource(it.getIconId())
            // The listener is on the icon only, and it keeps the position the row had when it was
            // bound.
            holder.itemView.findViewById<ImageView>(R.id.iv_item).setOnClickListener { _ ->
                // The item gets a callback to refresh its own row after handling the click
                it.onClick { notifyItemChanged(position) }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
