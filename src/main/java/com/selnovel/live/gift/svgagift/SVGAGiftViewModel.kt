/*
 * Queues gifts from broadcast events and hands them one at a time to its listeners.
 * giftBroadcastInfo keeps only broadcasts whose gift has a non-empty "svga" entry, queues them,
 * and pops immediately when the gate is open. Views close the gate while an animation plays, then
 * reopen it and call popGift when it ends, which keeps playback to one gift at a time. obtain
 * returns the activity-scoped instance, so all views in one activity share it.
 */
package com.selnovel.live.gift.svgagift

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.bean.GiftEnvConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.UidResolver

import java.util.Collections
import java.util.LinkedList

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class SVGAGiftViewModel : ViewModel(){
    private val giftQueue = Collections.synchronizedList(LinkedList<GiftMessage<Any>>())
    private var listeners = mutableListOf<(GiftMessage<Any>) -> Unit>()
    private var canShowNext = true
    private var giftType = GiftEnvConfig.appId

    companion object {
        fun obtain(activity: FragmentActivity): SVGAGiftViewModel {
            return ViewModelProviders.of(activity).get(SVGAGiftViewModel::class.java)
        }
    }

    fun setGiftType(type:Int) {
        giftType = type
    }

    fun setCanShowNext(canShowNext: Boolean) {
        this.canShowNext = canShowNext
    }

    fun addListener(listener: (GiftMessage<Any>) -> Unit) {
        listeners.add(listener)
    }


    private fun enqueueGift(giftMessage: GiftMessage<Any>) {
        giftQueue?.add(giftMessage)
        Collections.sort(giftQueue)
        Logger2.info(
            "SVGAGiftViewModel",
            "putBigGiftQueueEnd,size:" + giftQueue.size + ",currentInfo:" + giftMessage + ",list:" + giftQueue
        )
    }

    /**
     * Does nothing when the queue is empty or the gate is closed; otherwise it removes the head
     * and hands it to every listener in registration order.
     */
    fun popGift() {
        Logger2.info("SVGAGiftViewModel", "popBigGiftQueue,size:" + giftQueue.size + ",canShowNext:" + canShowNext)
        if (giftQueue.size > 0 && canShowNext) {
            val data: GiftMessage<Any>? = giftQueue.removeAt(0)
            for (listener in listeners) {
                listener.invoke(data!!)
            }
        }
    }

    fun enable() {
        Logger2.debug("SVGAGiftViewModel","svga enable sly")
        Sly.subscribe(this)
    }

    @MessageBinding
    fun giftBroadcastInfo(giftBroadcastInfoEvent: GiftBroadcastInfoEvent) {
        Logger2.debug("SVGAGiftViewModel","svga receiver GiftBroadcastInfoEvent")
        if(giftBroadcastInfoEvent.getmBroInfo() ==null ) {
            return
        }
        val giftInfo = giftBroadcastInfoEvent.getmBroInfo()?.giftInfo
        var svga = giftInfo?.desc?.optString("svga")
        Logger2.info("SVGAGiftViewModel", "giftBroadcastInfo svga:$svga")
        if (TextUtils.isEmpty(svga) || giftInfo==null) {
            return
        }

        val broInfo = giftBroadcastInfoEvent.getmBroInfo()
        if (broInfo != null) {
            if (broInfo.senderuid == UidResolver.getUid()) {
                // The current user's own gifts get 550 and all others get 50, after which the
                // queue is re-sorted by GiftMessage's own ordering.
                enqueueGift(GiftMessage<Any>(550,giftInfo))
            } else {
                enqueueGift(GiftMessage<Any>(50,giftInfo))
            }
        }

        // While a gift is playing, the new one waits in the queue until the finish callback pops
        // it.
        if (canShowNext) {
            popGift()
        }
    }
}
