/*
 * Shows a transparent popup with a text message at a given top-left screen position. The OK button
 * dismisses it, and so does a timer after delayMillis. show sets the window offsets before handing
 * the dialog to DialogUtils, while content, size and click handling are set up in onCreate.
 */
package com.dorvarex.callme.commonresource.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.framework.platform.DialogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import tv.athena.util.common.SizeUtils

class HostOnlineExplainDialog(context: Context, private val content: String, private val delayMillis: Long) :
    AlertDialog(context) {

    companion object {
        /**
         * delayMillis defaults to 1500 ms. Passing zero or less turns off the automatic dismissal.
         */
        fun show(context: Context, x: Int, y: Int, content: String, delayMillis: Long = 1500) {
            val dialog = HostOnlineExplainDialog(context, content, delayMillis)
            dialog.window?.run {
                // These are offsets from the top-left because onCreate sets START|TOP gravity.
                // Unlike BubbleDialog, no shift is applied to x.
                attributes.x = x
                attributes.y = y
            }
            DialogUtils.showDialog(dialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CommonResourceIds.Layout2.host_online_explain_dialog)
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Fixed 232dp width; the height grows with the message length.
            setLayout(SizeUtils.dp2px(232f), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.START or Gravity.TOP)
            setDimAmount(0.4f)
            setCanceledOnTouchOutside(true)
        }
        findViewById<TextView>(CommonResourceIds.Id2.contentView).apply {
            text = content
        }
        findViewById<TextView>(CommonResourceIds.Id2.host_online_explain_tv_ok)
            .setOnClickListener {
                DialogUtils.dismissDialog(this)
            }

        if (delayMillis > 0) {
            AndroidSchedulers.mainThread().scheduleDirect({
                DialogUtils.dismissDialog(this)
            }, delayMillis, TimeUnit.MILLISECONDS)

        }
    }
}
