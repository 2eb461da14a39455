/*
 * A non-cancelable dialog with two buttons: cancel only closes it, while OK closes it and then
 * opens the personal edit page through IPersonalPageService if that service is registered.
 * onResume clears the window background so that only the inflated layout is drawn.
 */
package com.dorvarex.hostclient.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.AppResources
import tv.athena.core.axis.AxisHub

class PerfectInfoTipDialog : BaseDialog() {
    companion object{
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not close the dialog; only the two buttons do.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.layout.dialog_perfect_info_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(AppResources.id.cancelBtn).setOnClickListener {
            dismiss()

        }
        requireView().findViewById<Button>(AppResources.id.okBtn).setOnClickListener {
            dismiss()
            var service = AxisHub.serviceHolder.getService(IPersonalPageService::class.java)
            // context!! throws if the dialog is no longer attached when OK is tapped.
            service?.toPersonalEditPage(context!!)
        }
    }

    override fun onResume() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }

    override fun getDialogTag(): String {
        return "PerfectInfoTipDialog"
    }
}
