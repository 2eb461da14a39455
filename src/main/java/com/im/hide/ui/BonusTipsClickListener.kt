/*
 * Shows a tip dialog with the bean's tip text (empty if null) at a screen point 10 dp right of the
 * clicked view's left edge and level with its vertical middle.
 */
package com.im.hide.ui

import android.view.View
import com.dorvarex.callme.commonresource.dialog.TipDialog
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.guestclient.utils.DisplayUtils as DensityUtils

internal class BonusTipsClickListener(private val bean: BonusTipsBean) : View.OnClickListener {
    override fun onClick(it : View) {
        val location = IntArray(2)
        it.getLocationOnScreen(location)
        val xPos = location[0] + DensityUtils.dp2px(10F)
        // Screen coordinates include the status bar, so its height is subtracted: a top of 300, a
        // height of 100 and a bar of 60 give 290.
        val yPos = location[1] + it.height / 2 - DisplayUtils.instance.statusBarHeight
        TipDialog.show(it.context, xPos, yPos, bean.tip.orEmpty(), 0)
    }
}
