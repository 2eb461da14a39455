/*
 * Declares a StreamLightFragment subclass with its own simple-name tag and a show entry taking a
 * container id, activity and broadcast event.
 */
package com.selnovel.live.gift.streamlight.ui

import androidx.fragment.app.FragmentActivity
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class StreamLightLiveFragment : StreamLightFragment() {

    companion object {
        val TAG: String = StreamLightLiveFragment::class.java.simpleName
    }



    fun show(id: Int, activity: FragmentActivity?, event: GiftBroadcastInfoEvent?) {

    }


}
