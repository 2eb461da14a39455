/*
 * Routes messages to OnlineUserFragment: messages() declares a single UnicastMessage entry, and
 * handlerMessage passes each UnicastMessage payload to registerUnicast. The fragment is held by a
 * WeakReference, so messages are dropped once it has been collected.
 */
package com.dorvarex.hostclient.home

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage

class `OnlineUserFragment$$SlyBinder` internal constructor(fragment: OnlineUserFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference<OnlineUserFragment>(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        val target = this.target.get() ?: return
        // Payloads of any other type are ignored.
        when (val payload = message.obj) {
            is UnicastMessage -> target.registerUnicast(payload)
        }
    }
}
