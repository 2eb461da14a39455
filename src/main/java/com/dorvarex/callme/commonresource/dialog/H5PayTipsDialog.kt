/*
 * Centred, 300dp wide tip dialog that shows a string resource. It has a close icon and a go-now
 * button; each dismisses the dialog first and then reports to the listener. Because it builds on
 * BaseDialog, layout and window settings are applied at construction and views are wired in
 * initViews.
 */
package com.dorvarex.callme.commonresource.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.commonresource.util.DisplayUtils

class H5PayTipsDialog(context: Context
                      , private val contentInt: Int
                      , val listener: IH5PayDlgClickListener?)
    : BaseDialog(context, CommonResourceIds.Style.DialogStyleWithDim) {


    companion object {

        fun show(context: Context
                  , contentInt: Int, listener: IH5PayDlgClickListener) {
            H5PayTipsDialog(context, contentInt, listener).show()
        }

    }


    override fun getLayoutId(): Int = CommonResourceIds.Layout2.dialog_h5_pay_tips

    /**
     * Replaces the base bottom, full-width placement. It runs from BaseDialog's constructor, so it
     * may use only the window and not this class's properties.
     */
    override fun setWindowLayout() {
        val dialogWindow = window
        val attr = dialogWindow.attributes
        attr.gravity = Gravity.CENTER
        attr.width = DisplayUtils.dpToPx(300f)
        window.attributes = attr
    }

    override fun initViews() {
        // Turning off outside-touch cancel also stops BaseDialog from notifying
        // touchOutsideListener.
        setCanceledOnTouchOutside(false)
        // contentInt is a string resource id, resolved by setText.
        findViewById<TextView>(CommonResourceIds.Id2.tv_content)!!
                .setText(contentInt)
        findViewById<ImageView>(CommonResourceIds.Id2.iv_close)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                        listener?.close()
                    }

                })

        findViewById<TextView>(CommonResourceIds.Id2.tv_go_now)!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                        listener?.goNow()
                    }

                })
    }

}
