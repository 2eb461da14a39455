/*
 * On a skip click, the listener logs, reports event 10131, dismisses SkipToNextDialog and hands a
 * RestartMatchTask to the live view model. The task later calls startMatch on the dialog's match
 * view model. Both models are read from the dialog at call time, so a null model makes that step a
 * no-op.
 */
package com.dorvarex.live.dialog

import android.view.View
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.core.axis.AxisHub

internal class SkipButtonClickListener(internal val dialog: SkipToNextDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        Logger2.info("SkipToNextDialog"," clicked dialog skip btn, start match again ")
        dialog.liveViewModel?.startMatchTask(RestartMatchTask(this@SkipButtonClickListener))

        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10131", "0001", null)
        dialog.dismiss()
    }

}

/**
 * Run once the room is unbound after a skip in SkipToNextDialog: matching starts again.
 */
internal class RestartMatchTask(private val listener: SkipButtonClickListener) : () -> Unit {
    override fun invoke() {
        listener.dialog.matchViewModel?.startMatch()
    }
}
