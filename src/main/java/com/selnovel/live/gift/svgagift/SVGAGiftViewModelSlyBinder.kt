/*
 * Routes Sly messages that carry a GiftBroadcastInfoEvent to the view model's giftBroadcastInfo.
 * messages() declares that single event type. handlerMessage holds the model only weakly, drops
 * messages once the model is collected, and ignores any other payload.
 */
package com.selnovel.live.gift.svgagift

import android.os.Message

import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

class `SVGAGiftViewModel$$SlyBinder`(
    model: SVGAGiftViewModel,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target: WeakReference<SVGAGiftViewModel>

    init {
        target = WeakReference(model)
    }

    override fun handlerMessage(msg: Message) {
        val model = target.get()
        if (model == null) {
            return
        }
        if (msg.obj is GiftBroadcastInfoEvent) {
            model.giftBroadcastInfo(msg.obj as GiftBroadcastInfoEvent)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = arrayListOf<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(GiftBroadcastInfoEvent::class.java, true, false, 0L))
        return list
    }
}
