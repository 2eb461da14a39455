/*
 * Handles a tap on the promotion banner. It routes the banner's smallVideoUrl through the
 * operation service, using the adapter's context as the Activity, then reports a click event that
 * carries the banner's nickname.
 */
package com.dorvarex.guestclient.live.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.utils.LogUtils
import tv.athena.core.axis.AxisHub

internal class BannerClickListener(
    private val bean: AnchorBean,
    private val adapter: AnchorListAdapter,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        LogUtils.logInfo("AnchorListAdapter", "execute link : ${bean.smallVideoUrl}")
        val eventReporter = AxisHub.serviceHolder.getService(IEventReporter::class.java)
        val iOperationApi = AxisHub.serviceHolder.getService(IOperationApi::class.java)
        // The adapter's context must be an Activity, or the cast throws. A missing service skips
        // routing or reporting.
        iOperationApi?.route(bean.smallVideoUrl, adapter.context as Activity)
        eventReporter?.reportEvent("30222", "0001", mapOf("key1" to bean.nickname))
    }
}
