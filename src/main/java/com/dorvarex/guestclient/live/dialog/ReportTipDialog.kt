/*
 * Shows a report dialog with three text buttons. Each button closes the dialog first and then
 * tells the optional reportListener which choice was made. The back key is sent down the same
 * cancel path as the cancel button. If no listener is assigned, taps just close the dialog.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.AppResources

class ReportTipDialog(context: Context) : BaseDialog(context, 0), DialogInterface.OnKeyListener {



    var reportListener: IReportListener? = null

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_report_tip
    }

    override fun initViews() {

        findViewById<TextView>(AppResources.IdRes2.tv_porn)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissal comes before the callback and does not depend on it, so the dialog
                // closes even when reportListener is null.
                dismiss()
                reportListener?.pornFraud()
            }

        })

        findViewById<TextView>(AppResources.IdRes2.tv_incorrect)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                reportListener?.incorrectInfo()
            }

        })

        findViewById<TextView>(AppResources.IdRes2.tv_cancel)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                reportListener?.cancel()
            }

        })

        // Default cancellation and outside taps are turned off. The back key is then handled in
        // onKey, which reports cancel() to the listener rather than closing without notice.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(this)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_DOWN reacts, so one back press calls cancel() once and not again on key-up.
        // Returning true consumes the event.
        return if (keyCode == KeyEvent.KEYCODE_BACK
            && event != null && event.action == KeyEvent.ACTION_DOWN) {
            dismiss()
            reportListener?.cancel()
            true
        } else {
            false
        }

    }
}
