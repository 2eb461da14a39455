/*
 * Handles the go button click. It reports an event, then asks the host service to open the user
 * home on the "goddess" tab. Each step is skipped when its service is missing.
 */
package com.dorvarex.guestclient.match

import android.view.View
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.IHostClientService
import tv.athena.core.axis.Axis

internal object GoViewClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Axis.getService(IEventReporter::class.java)
            ?.reportEvent("10624", "0001", null)
        val hostService = Axis.getService(IHostClientService::class.java)
        hostService?.toUserHome(v.context, tabTag = "goddess")
    }
}
