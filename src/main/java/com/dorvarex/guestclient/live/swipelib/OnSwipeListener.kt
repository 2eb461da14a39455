package com.dorvarex.guestclient.live.swipelib

import androidx.recyclerview.widget.RecyclerView

/**
 * Told how the top card of a card stack moves: while it is dragged (ratio -1..1 of the swipe
 * threshold, in the drag's direction), once it has left (its bean, the direction, and whether the
 * user swiped it), and when the last card is gone.
 */
interface OnSwipeListener<T> {
    fun onSwiping(vh: RecyclerView.ViewHolder, ratio: Float, direction: Int)
    fun onSwiped(vh: RecyclerView.ViewHolder?, bean: T?, direction: Int, byUser: Boolean)
    fun onSwipedClear()
}
