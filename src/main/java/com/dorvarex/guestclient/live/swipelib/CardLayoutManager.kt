/*
 * Stacks at most three cards centered over each other, adding the deepest first so that the first
 * adapter item is drawn last, on top. Each deeper card shrinks by 5% and moves down by 3% of its
 * height per step. Only the top card gets a touch listener, and it starts an ItemTouchHelper swipe
 * on finger down.
 */
package com.dorvarex.guestclient.live.swipelib

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the first cards out as a stack: the first card on top (the last child), each one beneath
 * it a little smaller and lower. Touching the top card starts its swipe.
 */
class CardLayoutManager(
    private val recyclerView: RecyclerView,
    private val itemTouchHelper: ItemTouchHelper
) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    @SuppressLint("ClickableViewAccessibility")
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Each pass scraps every view and rebuilds the stack. After a removal, the next cards move
        // up and the new top card takes the touch listener.
        detachAndScrapAttachedViews(recycler)
        val shown = Math.min(itemCount, MAX_SHOW_COUNT)
        for (position in shown - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val left = (width - getDecoratedMeasuredWidth(view)) / 2
            val top = (height - getDecoratedMeasuredHeight(view)) / 2
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view))
            view.scaleX = 1f - SCALE_GAP * position
            view.scaleY = 1f - SCALE_GAP * position
            // Example: position 2 scales to 0.9 and, for a 1000 px tall card, shifts down by 60
            // px.
            view.translationY = view.measuredHeight * TRANSLATION_GAP * position
            if (position == 0) {
                view.setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startSwipe(recyclerView.getChildViewHolder(v))
                    }
                    // Returning false leaves the event to the card's other handlers.
                    false
                }
            } else {
                // A recycled view may still carry the listener from when it was on top, so the
                // listener is cleared here.
                view.setOnTouchListener(null)
            }
        }
    }

    companion object {
        const val MAX_SHOW_COUNT = 3
        private const val SCALE_GAP = 0.05f
        private const val TRANSLATION_GAP = 0.03f
    }
}
