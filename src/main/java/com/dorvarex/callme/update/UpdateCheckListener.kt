package com.dorvarex.callme.update

import android.app.Activity
import com.duowan.appupdatelib.listener.ICheckListener
import com.dorvarex.callme.update.view.UpdateDialogAdapter

/**
 * A manual check shows the loading dialog while the server is asked; the update dialog that
 * follows closes it.
 */
class UpdateCheckListener(
    private val updateDialog: UpdateDialogAdapter,
    private val activity: Activity,
    private val type: UpdateService.UpdateCheckType
) : ICheckListener {

    override fun beforeCheck() {
        if (type == UpdateService.UpdateCheckType.NORMAL_CHECK && !activity.isFinishing) {
            updateDialog.showLoading()
        }
    }

    override fun afterCheck() {
        updateDialog.hideLoading()
    }
}
