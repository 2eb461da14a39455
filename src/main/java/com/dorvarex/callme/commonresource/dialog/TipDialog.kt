package com.dorvarex.callme.commonresource.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.TextView
import tv.athena.util.common.SizeUtils

/** A short tip shown at a point of the screen; a touch anywhere closes it. */
object TipDialog {

    /** Shows text with its top-left corner at (x, y + yOffset) on screen. */
    @JvmStatic
    fun show(context: Context, x: Int, y: Int, text: String, yOffset: Int): Dialog {
        val padding = SizeUtils.dp2px(10f)
        val dialog = Dialog(context)
        dialog.setContentView(TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(0xE6333333.toInt())
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
            setGravity(Gravity.TOP or Gravity.START)
            attributes = attributes.apply {
                this.x = x
                this.y = y + yOffset
            }
        }
        dialog.show()
        return dialog
    }
}
