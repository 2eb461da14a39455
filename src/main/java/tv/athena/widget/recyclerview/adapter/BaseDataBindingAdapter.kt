/*
 * Provides a generic RecyclerView adapter whose view type is a layout resource id. Subclasses map
 * each item to a layout in getViewTypeForItem; that layout is inflated with DataBinding, and the
 * binding travels on the holder into the onBindItem hooks. While the adapter is attached to at
 * least one RecyclerView, a callback on the observable items list turns each list change into the
 * matching notify call. Item, long and child click handlers are installed at bind time and read
 * the holder's adapter position when clicked, so inserts or removals above a row do not misdirect
 * them.
 */
package tv.athena.widget.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * 公共RecyclerView Adapter，省去viewHolder的创建
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseDataBindingAdapter<Model> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing the list moves the change callback to the new list, but only while attached, so a
     * detached adapter keeps no registration. The identity check also lets the handle methods,
     * which assign back the same list, skip this full refresh and keep only their precise notify
     * call.
     */
    var items = ObservableArrayList<Model>()
        set(value) {
            if (field === value) return
            if (attachedCount > 0) {
                field.removeOnListChangedCallback(listChangedCallback)
                value.addOnListChangedCallback(listChangedCallback)
            }
            field = value
            if (attachedCount > 0 && isNotifyEnabled()) {
                notifyDataSetChanged()
            }
        }
    /**
     * Counts the RecyclerViews this adapter is attached to; the list callback stays registered
     * while the count is above 0.
     */
    private var attachedCount = 0
    /**
     * Checked by the items setter and by each handle method before any notify call.
     */
    private var notifyEnabled = true

    /**
     * Both listeners are read again when a click arrives, so one cleared after binding is not
     * invoked.
     */
    private var onItemClickListener: ((Model, Int) -> Unit)? = null
    private var onItemLongClickListener: ((Model, Int) -> Boolean)? = null
    /**
     * Keys are child view ids inside the item layout; an id the bound layout lacks is skipped.
     */
    private var childClickListeners: Map<Int, (View, Model, Int) -> Unit>? = null


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(viewHolder as DataBindingViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = createBindingViewHolder(viewGroup, viewType)


    fun isNotifyEnabled(): Boolean = notifyEnabled

    open fun createBindingViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): DataBindingViewHolder {
        // viewType is passed on as the layout id, so getViewTypeForItem has to return a layout
        // resource. attachToParent is false because RecyclerView adds the view itself.
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(viewGroup.context)
            , viewType,
            viewGroup,
            false
        )
        // The binding is kept on the holder so bindViewHolder can hand it to onBindItem.
        return DataBindingViewHolder(
            viewDataBinding.root
        ).apply { binding = viewDataBinding }
    }

    @Deprecated("use  four prams function BaseDataBindingAdapter.onBindItem(itemView: View, bing: ViewDataBinding, item: Model,position: Int)")
    open fun onBindItem(itemView: View, bing: ViewDataBinding, item: Model) {
    }

    open fun onBindItem(itemView: View, bing: ViewDataBinding, item: Model,position: Int){
    }

    open fun bindViewHolder(
        viewHolder: DataBindingViewHolder,
        position: Int
    ) {
        // Both overloads run on every bind, the deprecated one first, so a subclass overriding
        // either one is still called; a subclass overriding both has both run.
        onBindItem(viewHolder.itemView, viewHolder.binding, items[position])
        onBindItem(viewHolder.itemView, viewHolder.binding, items[position],position)
        // Listeners read the holder's current adapter position and its item when clicked.
        setItemClickListener(viewHolder, position)
        setItemLongClickListener(viewHolder, position)
        setChildClickListeners(viewHolder, position)
    }

    private fun setChildClickListeners(
        viewHolder: DataBindingViewHolder,
        position: Int
    ) {
        childClickListeners?.forEach {
            viewHolder.itemView.findViewById<View>(it.key)?.setOnClickListener { _ ->
                val pos = viewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // Passes the whole item view, not the clicked child, together with the item at
                    // the click-time position.
                    it.value(viewHolder.itemView, items[pos], pos)
                }
            }
        }
    }

    private fun setItemLongClickListener(
        viewHolder: DataBindingViewHolder,
        position: Int
    ) {
        onItemLongClickListener?.let {
            viewHolder.itemView.setOnLongClickListener {
                val pos = viewHolder.adapterPosition
                // Returns false, leaving the long press unconsumed, when the holder has no
                // position or the listener has since been cleared.
                if (pos == RecyclerView.NO_POSITION) false
                else onItemLongClickListener?.invoke(items[pos], pos) ?: false
            }
        }
    }

    private fun setItemClickListener(
        viewHolder: DataBindingViewHolder,
        position: Int
    ) {
        onItemClickListener?.let {
            viewHolder.itemView.setOnClickListener {
                val pos = viewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(items[pos], pos)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Whatever getViewTypeForItem returns reaches createBindingViewHolder as the layout to
        // inflate.
        return getViewTypeForItem(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun getViewTypeForItem(item: Model, position: Int): Int

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Each attach registers the callback on the current list; it is removed only when the last
        // RecyclerView detaches.
        attachedCount++
        items.addOnListChangedCallback(listChangedCallback)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Guarded so an extra detach cannot push the count below zero.
        if (attachedCount > 0) attachedCount--
        if (attachedCount == 0) items.removeOnListChangedCallback(listChangedCallback)
    }

    /**
     * Each callback method forwards to a handle method, which reassigns items and then sends the
     * matching fine-grained notification.
     */
    private val listChangedCallback = object :
        ObservableList.OnListChangedCallback<ObservableArrayList<Model>>() {
        override fun onChanged(sender: ObservableArrayList<Model>) {
            handleChanged(sender)
        }

        override fun onItemRangeRemoved(
            sender: ObservableArrayList<Model>,
            positionStart: Int,
            itemCount: Int
        ) = handleRangeRemoved(sender, positionStart, itemCount)

        override fun onItemRangeMoved(
            sender: ObservableArrayList<Model>,
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int
        ) = handleItemMoved(sender, fromPosition, toPosition, itemCount)

        override fun onItemRangeInserted(
            sender: ObservableArrayList<Model>,
            positionStart: Int,
            itemCount: Int
        ) = handleRangeInserted(sender, positionStart, itemCount)

        override fun onItemRangeChanged(
            sender: ObservableArrayList<Model>,
            positionStart: Int,
            itemCount: Int
        ) = handleRangeChanged(sender, positionStart, itemCount)
    }

    private fun handleChanged(sender: ObservableArrayList<Model>) {
        // sender is the list the callback is registered on, which is items itself, so this
        // assignment returns at the identity check and notifyDataSetChanged below runs only once.
        items = sender
        if (isNotifyEnabled()) {
            notifyDataSetChanged()
        }
    }

    private fun handleRangeChanged(
        sender: ObservableArrayList<Model>,
        positionStart: Int,
        itemCount: Int
    ) {
        items = sender
        if (isNotifyEnabled()) {
            notifyItemRangeChanged(positionStart, itemCount)
        }
    }

    private fun handleRangeInserted(
        sender: ObservableArrayList<Model>,
        positionStart: Int,
        itemCount: Int
    ) {
        items = sender
        if (isNotifyEnabled()) {
            notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    private fun handleItemMoved(
        sender: ObservableArrayList<Model>,
        fromPosition: Int,
        toPosition: Int,
        itemCount: Int
    ) {
        items = sender
        if (isNotifyEnabled()) {
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    private fun handleRangeRemoved(
        sender: ObservableArrayList<Model>,
        positionStart: Int,
        itemCount: Int
    ) {
        items = sender
        if (isNotifyEnabled()) {
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

}
