/*
 * Fragment that, given a container id, activity and gift broadcast event, sets its stream type,
 * passes the event to the activity-scoped StreamLightViewModel, then puts itself into that
 * container; a missing fragment manager or event stops it early.
 */
package com.selnovel.live.gift.streamlight.ui

import androidx.fragment.app.FragmentActivity
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class StreamLightImFragment : StreamLightFragment() {

    companion object {
        val TAG: String = StreamLightImFragment::class.java.simpleName
    }

    fun show(id: Int, activity: FragmentActivity?, event: GiftBroadcastInfoEvent?) {
        if (activity?.supportFragmentManager == null) {
            return
        }
        if (event == null) {
            return
        }
        streamType = 10008
        viewModel = StreamLightViewModel.of(activity)
        viewModel?.giftBroadcastInfo(event)
        activity.supportFragmentManager.beginTransaction()
            .replace(id, this, TAG)
            .commitAllowingStateLoss()
    }

}
