/*
 * A RecyclerView adapter that shows each action item as one TextView row, with its text and an
 * icon drawn above it. Tapping a row disables it and runs the item's op, passing a refresh
 * callback. When the item calls refresh, the row is re-enabled and rebound, so text or an icon
 * that the op toggled is read again. The items list is assigned from outside, and the context
 * taken when a row is created is used later while binding.
 */
package com.dorvarex.live.admin.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.live.R

class ActionOpAdapter:RecyclerView.Adapter<ActionOpAdapter.ActionItemViewHolder>() {

    /**
     * The actions to show; empty until assigned. context is the list's, taken when a row is made.
     */
    var items:List<IActionItem> = emptyList()
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemViewHolder {
        // Captured here because onBindViewHolder needs resources, and RecyclerView creates a
        // holder before it binds one.
        context = parent.context
        val v = LayoutInflater.from(parent.context).inflate(R.layout.live_admin_item_action, parent, false)
        return ActionItemViewHolder(v)
    }



    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ActionItemViewHolder, position: Int) {
        // The inflated layout root must be a TextView, or this cast throws.
        var view = holder.itemView as TextView
        // A position past the end of the list leaves the row unbound instead of throwing.
        items.getOrNull(position)?.run {
            view.setText(descId)
            val drawable = context.resources.getDrawable(iconId,null)
            // setCompoundDrawables does not size the drawable itself, so without bounds the icon
            // would not appear.
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            view.setCompoundDrawables(null,drawable,null,null)
            view.setOnClickListener {
                // 操作完成前禁止重复点击
                view.isEnabled = false
                op {
                    view.isEnabled = true
                    // Rebinds the position captured at bind time, so descId and iconId are read
                    // again after a toggle.
                    notifyItemChanged(position)
                }
            }
        }
    }

    class ActionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 每一独立的操作项
    interface IActionItem {
        val descId: Int
        val iconId: Int
        /**
         * Implementations must eventually call refresh, or the row stays disabled.
         */
        fun op(refresh: () -> Any)
        val type: ActionOpBuilder.Type
    }
}
