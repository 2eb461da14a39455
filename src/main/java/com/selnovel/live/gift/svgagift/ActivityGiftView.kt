package com.selnovel.live.gift.svgagift

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ActivityGiftView : BaseSVGAGiftView() {

    companion object {
        // Callers make a new view for each showGift, so an activity's view model gets one
        // listener, which plays each gift in the latest view shown for that activity.
        private val latestViews = WeakHashMap<SVGAGiftViewModel, WeakReference<ActivityGiftView>>()
    }

    /**
     * Shares the activity-scoped view model. The player must be attached before the event is fed
     * in, so that svgaView exists when parsing completes.
     */
    fun showGift(
        @IdRes containerId: Int,
        activity: FragmentActivity?,
        giftBroadcastInfoEvent: GiftBroadcastInfoEvent?
    ) {
        if (activity == null || giftBroadcastInfoEvent == null) {
            return
        }
        // The same type value is set on both this view and the view model.
        setGiftType(10008)
        val viewModel = SVGAGiftViewModel.obtain(activity)
        setViewModel(viewModel)
        viewModel.setGiftType(10008)
        if (latestViews.put(viewModel, WeakReference(this)) == null) {
            viewModel.addListener {
                if (it.data is GiftInfo) {
                    latestViews[viewModel]?.get()?.showBigGiftAnimator(activity,(it.data as GiftInfo))
                }
            }
        }
        attachToActivity(activity,containerId)
        viewModel.giftBroadcastInfo(giftBroadcastInfoEvent)
    }
}
