/*
 * Shows a centered confirmation dialog with a confirm area and a cancel button, and forwards both
 * taps to an optional listener. Cancel notifies the listener and then dismisses. Confirm only
 * notifies, so the listener decides whether the dialog closes.
 */
package com.im.hide.conversation.favorme

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.im.hide.ResourceIds

class BuyVipForFavorMeDialog(context: Context) : BaseDialog(context, CommonResourceIds.Style.DialogStyleWithDim) {

    /**
     * The listener can be read from outside but is set only through setListener; while it is null,
     * taps do nothing except cancel's dismiss.
     */
    var clickListener: OnClickEventListener? = null
        private set

    override fun setWindowLayout() {
        window.let {
            val params = it.attributes
            params.gravity = Gravity.CENTER
            // Example: on a 1080px-wide screen where 60dp is 180px, the dialog is 900px wide.
            params.width = DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(60f)
            it.attributes = params
        }
        // Outside taps do not close the dialog, so it is left only through its own buttons or the
        // back key.
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int = ResourceIds.LayoutIds.dialog_buy_vip_for_favor_me

    override fun initViews() {
        // Confirm does not dismiss, so the dialog stays open unless the listener closes it.
        findViewById<View>(ResourceIds.ViewIds.bg_confirm)!!.setOnClickListener {
            clickListener?.onConfirm()
        }
        findViewById<TextView>(ResourceIds.ViewIds.tv_cancel)!!.setOnClickListener {
            clickListener?.onCancel()
            dismiss()
        }
    }

    fun setListener(listener: OnClickEventListener) {
        this.clickListener = listener
    }

    interface OnClickEventListener {
        fun onCancel()
        fun onConfirm()
    }
}
