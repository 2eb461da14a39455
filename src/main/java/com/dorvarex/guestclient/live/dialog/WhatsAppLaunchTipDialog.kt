/*
 * Shows a centered, dimmed tip dialog whose only control, an OK text view, dismisses it. Its
 * window width is set from the screen width rather than from the layout.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils

class WhatsAppLaunchTipDialog(context: Context) : BaseDialog(context, themeResId = AppResources.StyleRes.DialogStyleWithDim) {

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_whats_app_tip
    }

    override fun setWindowLayout() {
        val windowLayoutParams = window.attributes
        windowLayoutParams.gravity = Gravity.CENTER
        // The width leaves 60dp in total, split evenly by the centered gravity. For example, a
        // 1080px-wide screen at 3x density gives 1080 - 180 = 900px, with a 30dp margin on each
        // side.
        windowLayoutParams.width = DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dp2px(60F)
        window.attributes = windowLayoutParams
        // Outside taps are ignored, so the user has to press OK.
        setCanceledOnTouchOutside(false)
    }

    override fun initViews() {
        findViewById<TextView>(AppResources.IdRes2.tv_ok)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

    }
}
