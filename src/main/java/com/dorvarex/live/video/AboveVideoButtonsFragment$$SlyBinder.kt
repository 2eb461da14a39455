package com.dorvarex.live.video

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.service.api.event.UnicastMessage

/**
 * Routes SlyBridge messages to the fragment through a weak reference, so the binder never keeps
 * the fragment alive.
 */
class `AboveVideoButtonsFragment$$SlyBinder`(fragment: AboveVideoButtonsFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(fragment)

    /**
     * Declares the only message classes this handler receives.
     */
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val arrayList = ArrayList<SlyBridge.MessageEntry>()
        arrayList.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0))
        arrayList.add(SlyBridge.MessageEntry(GiftBroadcastInfoEvent::class.java, true, false, 0))
        return arrayList
    }

    override fun handlerMessage(message: Message) {
        // Once the fragment is collected, messages are dropped silently. Each type is checked on
        // its own, and any other obj is ignored.
        target.get()?.let {
            if (message.obj is UnicastMessage) {
                it.registerUnicast(message.obj as UnicastMessage)
            }
            if (message.obj is GiftBroadcastInfoEvent) {
                it.giftBroadcastInfo(message.obj as GiftBroadcastInfoEvent)
            }
        }
    }


}
