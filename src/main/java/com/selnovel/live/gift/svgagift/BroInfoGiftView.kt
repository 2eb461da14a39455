/*
 * Plays broadcast gift animations full-screen in an activity container under the
 * GiftEnvConfig.appId gift type, sharing the activity's view model with this newest view; a null
 * activity or event does nothing.
 */
package com.selnovel.live.gift.svgagift

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

import com.selnovel.live.gift.bean.GiftEnvConfig

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class BroInfoGiftView : BaseSVGAGiftView(){

    /**
     * activity全屏展示使用
     */
    fun showGift(
        @IdRes containerId: Int,
        activity: FragmentActivity?,
        giftBroadcastInfoEvent: GiftBroadcastInfoEvent?
    ) {
        if (activity == null || giftBroadcastInfoEvent == null) {
            return
        }
        setGiftType(GiftEnvConfig.appId)
        val viewModel = SVGAGiftViewModel.obtain(activity)
        setViewModel(viewModel)
        viewModel.setGiftType( GiftEnvConfig.appId)
        // The listener and the SVGA view must exist before the event goes in, because
        // giftBroadcastInfo may pop and play at once.
        playInLatestView(activity, viewModel)
        attachToActivity(activity,containerId)
        viewModel.giftBroadcastInfo(giftBroadcastInfoEvent)
    }
}
