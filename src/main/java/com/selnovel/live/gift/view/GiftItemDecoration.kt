/*
 * Spaces a grid of columnCount columns. Every item gets start-side and bottom spacing, the last
 * item in each row also gets end-side spacing, and items below the first row get top spacing.
 * Start and end swap sides in RTL layouts.
 */
package com.selnovel.live.gift.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.RtlUtil

class GiftItemDecoration constructor(
        left: Int,
        top: Int,
        column: Int) : RecyclerView.ItemDecoration() {
    private val horizontalSpacing: Int = left
    private val verticalSpacing: Int = top
    private val columnCount: Int = column

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 每个格子都设一个起始边（RTL 时为右边）和底部的间距
        if(RtlUtil.isRtlLayout()){
            outRect.right = horizontalSpacing
        }else{
            outRect.left = horizontalSpacing
        }

        outRect.bottom = horizontalSpacing
        // 每行最后一个格子再补一个结束边的间距
        if (parent.getChildLayoutPosition(view) % columnCount == columnCount - 1) {
            if (RtlUtil.isRtlLayout())
                outRect.left = horizontalSpacing
            else
                outRect.right = horizontalSpacing
        }
        // Positions 0 to columnCount - 1 make up the first row, which gets no top spacing.
        if (parent.getChildLayoutPosition(view) / columnCount > 0) {
            outRect.top = verticalSpacing
        }
    }
}
