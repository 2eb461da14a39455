/*
 * Draws list dividers in two steps. getItemOffsets leaves dividerHeight pixels after each item:
 * below it for HORIZONTAL, and to its right otherwise. onDraw then fills that gap for every
 * visible child with one paint. Each bar spans the list's padded width or height, minus
 * marginStart and marginEnd.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of the given thickness and colour between a list's rows (HORIZONTAL: under each row;
 * VERTICAL: after each column), inset by marginStart and marginEnd.
 */
class RecycleViewDivider(
    context: Context?,
    private val orientation: Int,
    private val dividerHeight: Int,
    dividerColor: Int,
    private val marginStart: Int,
    private val marginEnd: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Built once and reused for every rectangle onDraw draws.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The gap is reserved for every item, including the last, and onDraw fills it under or
        // beside each child.
        if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, 0, dividerHeight) else outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Example: a child with bottom 100, bottom margin 4 and dividerHeight 2 gets a bar
                // from y 104 to y 106.
                val top = child.bottom + params.bottomMargin
                canvas.drawRect((parent.paddingLeft + marginStart).toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight - marginEnd).toFloat(), (top + dividerHeight).toFloat(), paint)
            } else {
                // This is the vertical case: the bar starts at the child's right edge plus its
                // right margin and is dividerHeight wide.
                val left = child.right + params.rightMargin
                canvas.drawRect(left.toFloat(), (parent.paddingTop + marginStart).toFloat(),
                    (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom - marginEnd).toFloat(), paint)
            }
        }
    }
}
