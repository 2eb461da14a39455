/*
 * Registers with SlyBridge for LoginSuccessEvent and LogoutEvent, then passes each delivered event
 * to IMImpl's udbLogin or udbLogout according to the type of message.obj.
 */
package com.im.hide

import android.os.Message
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

/**
 * Routes Sly messages to the @MessageBinding handlers of IMImpl, held weakly.
 */
class `IMImpl$$SlyBinder` internal constructor(target: IMImpl, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Holding IMImpl through a WeakReference lets this binder stay registered without keeping
     * IMImpl alive.
     */
    private val target = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(LoginSuccessEvent::class.java, true, false, 0L))
        messages.add(SlyBridge.MessageEntry(LogoutEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        // Once IMImpl has been collected, get() returns null and incoming login or logout messages
        // are dropped.
        target.get()?.let { target ->
            if (message.obj is LoginSuccessEvent) target.udbLogin(message.obj as LoginSuccessEvent)
            if (message.obj is LogoutEvent) target.udbLogout(message.obj as LogoutEvent)
        }
    }
}
