package com.selnovel.live.gift.svgagift

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

import com.selnovel.live.gift.bean.GiftEnvConfig
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class BroInfoGiftView : BaseSVGAGiftView(){

    companion object {
        // Callers make a new view for each showGift, so an activity's view model gets one
        // listener, which plays each gift in the latest view shown for that activity.
        private val latestViews = WeakHashMap<SVGAGiftViewModel, WeakReference<BroInfoGiftView>>()
    }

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
        if (latestViews.put(viewModel, WeakReference(this)) == null) {
            viewModel.addListener {
                // The view model queues the broadcast's giftInfo.
                if (it.data is GiftInfo) {
                    latestViews[viewModel]?.get()?.showBigGiftAnimator(activity,(it.data as GiftInfo))
                }
            }
        }
        // The player is attached before the event is delivered, so a parse that completes has a
        // view to play in.
        attachToActivity(activity,containerId)
        viewModel.giftBroadcastInfo(giftBroadcastInfoEvent)
    }
}
