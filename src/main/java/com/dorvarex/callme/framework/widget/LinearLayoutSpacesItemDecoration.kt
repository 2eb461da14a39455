package com.dorvarex.callme.framework.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space pixels between the items of a linear list (orientation as LinearLayoutManager's),
 * and before the first and after the last item too when includeEdge is set.
 */
class LinearLayoutSpacesItemDecoration(
    private val space: Int,
    private val orientation: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val before = if (position == 0) (if (includeEdge) space else 0) else space
        val after = if (position == last && includeEdge) space else 0
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after)
        } else {
            outRect.set(before, 0, after, 0)
        }
    }
}
