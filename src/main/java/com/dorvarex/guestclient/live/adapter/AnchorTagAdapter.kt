/*
 * Renders a row of tag tabs from tags, styles the tab at the base class's selected position, and
 * forwards taps to listener. Selection state lives in BaseTabAdapter; this class only reads it
 * through getSelectedPosition, both when binding and in getCheckedId.
 */
package com.dorvarex.guestclient.live.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean

class AnchorTagAdapter : BaseTabAdapter<AnchorTagAdapter.ViewHolder>() {
    /**
     * A null list gives no tabs. Assigning a new list does not notify the adapter, so the caller
     * must trigger a refresh.
     */
    var tags: ArrayList<AnchorTagBean>? = null
    var listener: IListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_tab, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tags?.get(position)

        val ssb = SpannableString(tag?.name)

        // Every bind sets both colour and typeface, since a recycled holder may still carry the
        // other style.
        if (position == getSelectedPosition()) {
            holder.title.setTextColor(AppConfig2.getAppContext().resources.getColor(R.color.purple_6A0EFF))
            holder.title.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.title.setTextColor(AppConfig2.getAppContext().resources.getColor(R.color.gray_A6B0BC))
            holder.title.typeface = Typeface.SANS_SERIF
        }
        holder.title.text = ssb
        // The listener receives the tag and the position captured at bind time.
        holder.itemView.setOnClickListener {
            listener?.onClick(tag, position)
        }
    }

    /**
     * The id of the selected tag, or -1 when none is selected.
     */
    fun getCheckedId(): Int = tags?.getOrNull(getSelectedPosition())?.id ?: -1

    override fun getItemCount(): Int {
        return tags?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    interface IListener {
        fun onClick(tag: AnchorTagBean?, index: Int)
    }
}
