/*
 * Shows a centred dialog that outside touches cannot cancel, and reports the user's choice to an
 * optional listener. The close icon maps to onCancel and the confirm text to onConfirm, each
 * called after the dialog is dismissed.
 */
package com.dorvarex.hostclient.home

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.R as CommonR
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.hostclient.R

/**
 * 联系方式领取弹窗
 */
class ContactGetDialog(context: Context) : BaseDialog(context, CommonR.style.DialogStyleWithDim) {

    private var confirmListener: IConfirmListener? = null

    fun setConfirmListener(listener: IConfirmListener?) {
        confirmListener = listener
    }

    fun getConfirmListener() = confirmListener

    override fun setWindowLayout() {
        val wlp = window.attributes
        wlp.gravity = Gravity.CENTER //设置对话框在屏幕的位置
        // Width is the screen width less 60dp, leaving 30dp on each side; for example, 1080px at
        // 3x density gives 1080 - 180 = 900px.
        wlp.width = DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(60f)
        window.attributes = wlp //变更设置
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_contact_get
    }

    override fun initViews() {
        // With no listener set, both buttons only dismiss the dialog.
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss(); confirmListener?.onCancel() }     //关闭按钮
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener { //确定
            dismiss()
            confirmListener?.onConfirm()
        }
    }


}
