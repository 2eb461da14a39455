/*
 * Adds horizontal spacing around the effect items: 15dp on each side, widened to 30dp at the outer
 * edge of the first and last items. The outer edge is taken from RtlUtil, so in right-to-left
 * layouts the first item's wide margin is on its right. If there is only one item, both checks
 * match and both sides get 30dp.
 */
package com.dorvarex.callme.videobeauty.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.RtlUtil
import tv.athena.util.common.SizeUtils

class BeautyEffectItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Both sides are reset on every call because outRect can be reused between items.
        outRect.right = SizeUtils.dp2px(15f)
        outRect.left = SizeUtils.dp2px(15f)
        // 首列
        if (parent.getChildLayoutPosition(view) == 0) {
            // In right-to-left layouts position 0 sits at the right end, so its outer edge is the
            // right side.
            if (RtlUtil.isRtlLayout()) {
                outRect.right = SizeUtils.dp2px(30f)
            } else {
                outRect.left = SizeUtils.dp2px(30f)
            }
        }
        // 末列
        if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
            // The `!!` on adapter assumes the decoration is only used on a RecyclerView that has
            // an adapter set.
            if (RtlUtil.isRtlLayout()) {
                outRect.left = SizeUtils.dp2px(30f)
            } else {
                outRect.right = SizeUtils.dp2px(30f)
            }
        }
    }
}
