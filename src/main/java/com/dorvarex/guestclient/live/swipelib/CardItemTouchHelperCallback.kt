/*
 * Drives the card stack's swipe gestures for ItemTouchHelper. A swipe, whether by finger or
 * through swipe(), removes the card's bean from dataList and notifies the adapter. It then reports
 * to the listener, with an extra call once the last card is gone. While a card moves, onChildDraw
 * tilts it and reports its progress as a ratio from -1 to 1.
 */
package com.dorvarex.guestclient.live.swipelib

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the cards of a stack be swiped left, right or up. A swiped card's bean leaves dataList,
 * the list the adapter shows, and the listener is told.
 */
class CardItemTouchHelperCallback<T>(
    private val adapter: RecyclerView.Adapter<*>,
    private val dataList: MutableList<T>
) : ItemTouchHelper.Callback() {

    var listener: OnSwipeListener<T>? = null

    /**
     * There are no drag flags, so cards cannot be reordered, and a downward swipe is not allowed.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        remove(viewHolder, direction, true)
    }

    /**
     * Swipes the card shown by itemView away in direction without a drag; nothing happens when
     * itemView is null.
     */
    fun swipe(recyclerView: RecyclerView, itemView: View?, direction: Int, byUser: Boolean) {
        // itemView must be a direct child of recyclerView, or getChildViewHolder throws.
        val viewHolder = itemView?.let { recyclerView.getChildViewHolder(it) } ?: return
        remove(viewHolder, direction, byUser)
    }

    private fun remove(viewHolder: RecyclerView.ViewHolder, direction: Int, byUser: Boolean) {
        val position = viewHolder.adapterPosition
        // Skips holders that are already removed or not bound, and any stale position past the
        // list end, so removeAt cannot throw.
        if (position == RecyclerView.NO_POSITION || position >= dataList.size) return
        // Removing from dataList before notifyItemRemoved keeps the adapter's count matching the
        // list when RecyclerView checks it.
        val bean = dataList.removeAt(position)
        adapter.notifyItemRemoved(position)
        listener?.onSwiped(viewHolder, bean, direction, byUser)
        if (dataList.isEmpty()) {
            listener?.onSwipedClear()
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return
        // Example: a 1080 px wide list with the default threshold of 0.5 gives 540. A dX of -270
        // then yields a ratio of -0.5, which is a 7.5 degree lean to the left.
        val threshold = recyclerView.width * getSwipeThreshold(viewHolder)
        val horizontal = Math.abs(dX) >= Math.abs(dY)
        val ratio = ((if (horizontal) dX else dY) / threshold).coerceIn(-1f, 1f)
        val direction = when {
            horizontal && dX < 0 -> ItemTouchHelper.LEFT
            horizontal && dX > 0 -> ItemTouchHelper.RIGHT
            // A downward drag reports direction 0, because DOWN is not a swipe direction. Vertical
            // ratios also use the width-based threshold.
            !horizontal && dY < 0 -> ItemTouchHelper.UP
            else -> 0
        }
        // A card leans the way it is dragged, up to 15 degrees.
        viewHolder.itemView.rotation = if (horizontal) ratio * MAX_ROTATION else 0f
        listener?.onSwiping(viewHolder, ratio, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.rotation = 0f
    }

    companion object {
        private const val MAX_ROTATION = 15f
    }
}
