/*
 * Shows a transparent bubble near a given screen point with a text message, and can dismiss it
 * after a delay. show builds the dialog, offsets its window position and hands it to DialogUtils.
 * Layout, size, gravity and click handlers are applied only in onCreate. Tapping the outer layout
 * cancels the dialog, tapping the content area runs onCloseAction, and the OK button dismisses it.
 */
package com.dorvarex.callme.commonresource.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.platform.DialogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import tv.athena.util.common.SizeUtils

class BubbleDialog(context: Context, private val content: String, private val delayMillis: Long) :
    AlertDialog(context) {


    companion object {
        fun show(context: Context, x: Int, y: Int, content: String, delayMillis: Long): BubbleDialog {
            val dialog = BubbleDialog(context, content, delayMillis)
            dialog.window?.run {
                // onCreate sets START|TOP gravity, so x and y are offsets from the top-left. x is
                // moved left by DisplayUtils.dpToPx(160f), which places the bubble to the left of
                // the given point.
                attributes.x = x - DisplayUtils.dpToPx(160f)
                attributes.y = y
            }
            DialogUtils.showDialog(dialog)
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CommonResourceIds.Layout2.bubble_right_dialog)
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(SizeUtils.dp2px(232f), SizeUtils.dp2px(200f))
            setGravity(Gravity.START or Gravity.TOP)
            setDimAmount(0.4f)
            setCanceledOnTouchOutside(true)
        }
        findViewById<TextView>(CommonResourceIds.Id2.contentView).apply {
            text = content
        }
        findViewById<LinearLayout>(CommonResourceIds.Id2.parent_layout)
                .setOnClickListener() {
                    this.cancel()
                }
        findViewById<ConstraintLayout>(CommonResourceIds.Id2.content_layout)
                .setOnClickListener() {
                    onCloseAction?.invoke()
                }
        findViewById<TextView>(CommonResourceIds.Id2.host_online_explain_tv_ok)
                .setOnClickListener {
                    DialogUtils.dismissDialog(this)
                }

        // A delay of zero or less keeps the dialog open until the user closes it. Otherwise the
        // dismissal runs on the main thread after delayMillis.
        if (delayMillis > 0) {
            AndroidSchedulers.mainThread().scheduleDirect({
                DialogUtils.dismissDialog(this)
            }, delayMillis, TimeUnit.MILLISECONDS)

        }
    }

    /**
     * Invoked when the content area is tapped. Null means that tap does nothing, and the dialog
     * stays open.
     */
    var onCloseAction: (() -> Unit)? = null

    /**
     * The OK button exists only after onCreate has set the layout, which happens when the dialog
     * is first shown.
     */
    fun hideOkButton() {
        findViewById<TextView>(CommonResourceIds.Id2.host_online_explain_tv_ok).apply {
            visibility = View.GONE
        }
    }
}
