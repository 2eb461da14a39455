/*
 * Delivers UnicastMessage deliveries from the SlyBridge to a MatchUserFragment's registerUnicast.
 * It holds the fragment only through a weak reference, so the binder does not keep the fragment
 * alive.
 */
package com.dorvarex.guestclient.match

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage

class `MatchUserFragment$$SlyBinder` internal constructor(fragment: MatchUserFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target: WeakReference<MatchUserFragment> = WeakReference(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        // If the fragment has been collected, the message is dropped. Any other object type in
        // message.obj is ignored.
        val self = target.get() ?: return
        val obj = message.obj
        if (obj is UnicastMessage) self.registerUnicast(obj)
    }
}
