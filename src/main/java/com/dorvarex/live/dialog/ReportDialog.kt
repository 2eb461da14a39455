/*
 * Presents report reasons for a live session. Each option, including cancel, dismisses the dialog
 * first and then calls the matching IReportLiveListener method. When the listener is null, a click
 * only dismisses the dialog.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.live.R

class ReportDialog(context: Context, val listener: IReportLiveListener?): BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId() = R.layout.dialog_live_report_tip

    override fun initViews() {
        // The harassment, porn and politically views are asserted with !!, so a layout missing any
        // of them throws when initViews runs. The incorrect-info and cancel views are optional and
        // are skipped when absent.
        findViewById<TextView>(R.id.tv_harassment)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener?.harassment()
            }
        })

        findViewById<TextView>(R.id.tv_porn)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener?.pornFraud()
            }
        })

        findViewById<TextView>(R.id.tv_politically)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener?.politically()
            }
        })

        findViewById<TextView>(R.id.tv_incorrect)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    listener?.incorrectInfo()
                }
            })
        }

        findViewById<TextView>(R.id.tv_cancel)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    listener?.cancel()
                }
            })
        }

    }
}
