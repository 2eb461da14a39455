/*
 * Shows broadcast gift animations full-screen in an activity container under gift type 10008. It
 * binds the activity's shared view model to this newest view, attaches the SVGA view, then hands
 * the event over to be queued and played; a null activity or event does nothing.
 */
package com.selnovel.live.gift.svgagift

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class ActivityGiftView : BaseSVGAGiftView() {

    fun showGift(
        @IdRes containerId: Int,
        activity: FragmentActivity?,
        giftBroadcastInfoEvent: GiftBroadcastInfoEvent?
    ) {
        if (activity == null || giftBroadcastInfoEvent == null) {
            return
        }
        setGiftType(10008)
        val viewModel = SVGAGiftViewModel.obtain(activity)
        setViewModel(viewModel)
        viewModel.setGiftType(10008)
        playInLatestView(activity, viewModel)
        attachToActivity(activity,containerId)
        viewModel.giftBroadcastInfo(giftBroadcastInfoEvent)
    }
}
