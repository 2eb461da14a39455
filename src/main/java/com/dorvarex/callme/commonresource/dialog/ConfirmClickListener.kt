/*
 * Click handler for the NormalDialog confirm button: calls the optional onConfirmListener from the
 * params, then closes the dialog.
 */
package com.dorvarex.callme.commonresource.dialog

import android.view.View

/**
 * <p> 确认按钮点击监听 </p>
 */
internal class ConfirmClickListener(private val params: NormalDialog.Builder.DialogParams,
                                    private val dialog: NormalDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        params.onConfirmListener?.onConfirm()
        dialog.closeDialog()
    }
}
