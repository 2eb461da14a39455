package com.dorvarex.callme.videobeauty.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.RtlUtil
import tv.athena.live.utils.b

/**
 * Items get 15 on each side and 30 on the outer edge of the first and last items. The edges are
 * mirrored in RTL.
 */
class BeautyEffectItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.right = b.a(15f)
        outRect.left = b.a(15f)
        // 首列
        if (parent.getChildLayoutPosition(view) == 0) {
            if (RtlUtil.isRtlLayout()) {
                outRect.right = b.a(30f)
            } else {
                outRect.left = b.a(30f)
            }
        }
        // 末列
        if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
            if (RtlUtil.isRtlLayout()) {
                outRect.left = b.a(30f)
            } else {
                outRect.right = b.a(30f)
            }
        }
    }
}
