package com.dorvarex.callme.framework.commonadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid's items: horizontalSpacing between the columns, verticalSpacing between the
 * rows, edgeSpacing above the first row; the columns keep itemWidth each when the list is wider;
 * the start, top, end and bottom values are added around every item.
 */
class ItemSpacingDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val edgeSpacing: Int,
    private val itemWidth: Int,
    private val start: Int,
    private val top: Int,
    private val end: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        val free = if (parent.width > 0) parent.width - itemWidth * spanCount - horizontalSpacing * (spanCount - 1) else 0
        val side = maxOf(free, 0) / 2
        outRect.left = start + (if (column == 0) side else horizontalSpacing / 2)
        outRect.right = end + (if (column == spanCount - 1) side else horizontalSpacing / 2)
        outRect.top = top + (if (position < spanCount) edgeSpacing else 0)
        outRect.bottom = bottom + verticalSpacing
    }
}
