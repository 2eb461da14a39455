package com.dorvarex.live.video

import android.view.View
import com.dorvarex.callme.commonresource.dialog.TipDialog
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.framework.util.DisplayUtils
import tv.athena.util.common.SizeUtils

/**
 * @Description 奖励提示点击
 */
class BonusTipsClickListener(private val bean: BonusTipsBean) : View.OnClickListener {

    /**
     * Anchors the tip on the view's centre. Example: x=100, width 200, 64dp=192px gives 8; y=500,
     * height 80, status bar 72 gives 468.
     */
    override fun onClick(v: View) {
        with(intArrayOf(0, 0)) {
            v.getLocationOnScreen(this)
            val x = get(0)
            val newX = x + v.width / 2 - SizeUtils.dp2px(64f)
            val y = get(1)
            val newY = y + v.height / 2 - DisplayUtils.statusBarHeight
            TipDialog.show(v.context, newX, newY, bean.tip ?: "", 0)
        }
    }
}
