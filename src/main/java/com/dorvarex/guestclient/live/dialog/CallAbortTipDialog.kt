/*
 * Centered confirmation dialog, sized to the screen width minus 60dp, with two buttons. Each
 * button closes the dialog and then reports the user's choice to listener: tv_go_away calls
 * goAway() and tv_cancel calls cancel().
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils

/**
 * 呼叫中的 终止呼叫 弹框
 */
class CallAbortTipDialog(context: Context, val listener: ICallAbortListener?) : BaseDialog(
    context,
    AppResources.Style.DialogStyleWithDim
) {
    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_call_abort_tip
    }

    override fun setWindowLayout() {
        window.let {
            val layoutParam = it.attributes
            layoutParam.gravity = Gravity.CENTER
            layoutParam.width =
                DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dp2px(60f)
            it.attributes = layoutParam
        }
    }

    override fun initViews() {
        findViewById<TextView>(AppResources.IdRes2.tv_go_away)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismisses before the callback, so the listener runs with the dialog already
                    // closed. A null listener just closes it.
                    dismiss()
                    listener?.goAway()
                }
            })
        }
        // Same order as above: close first, then notify.
        findViewById<TextView>(AppResources.IdRes2.tv_cancel)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    listener?.cancel()
                }
            })
        }
    }
}
