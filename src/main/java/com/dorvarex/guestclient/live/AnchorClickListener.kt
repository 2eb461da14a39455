/*
 * Opens an anchor's personal page on click: it looks up IPersonalPageService through AxisHub and
 * passes the bean's uid and status. Blank clicks do nothing.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener

class AnchorClickListener(
    private val context: Context?
):IAnchorClickListener{
    override fun clickAnchor(position: Int, bean: AnchorBean) {
        // Nothing happens if no service is registered. The constructor's context must be non-null
        // here, or the !! throws.
        tv.athena.core.axis.AxisHub.getService(IPersonalPageService::class.java)?.toPersonalPageFromAnchors(context!!,bean.uid,bean.status)
    }

    override fun clickBlank() {
    }
}
