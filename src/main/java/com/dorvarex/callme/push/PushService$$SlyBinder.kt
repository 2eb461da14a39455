/*
 * A SlyBridge handler that subscribes to UnicastMessage and passes each one to its PushService's
 * registerUnicast. It holds the service only weakly.
 */
package com.dorvarex.callme.push

import android.os.Message

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage

open class `PushService$$SlyBinder` internal constructor(service: PushService, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The weak reference keeps this binder from holding the service in memory. Once the service is
     * collected, messages are dropped at the next step.
     */
    private val target: WeakReference<PushService> = WeakReference(service)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        val self = target.get() ?: return
        val obj = message.obj
        // Messages whose obj is not a UnicastMessage are ignored.
        if (obj is UnicastMessage) {
            self.registerUnicast(obj)
        }
    }
}
