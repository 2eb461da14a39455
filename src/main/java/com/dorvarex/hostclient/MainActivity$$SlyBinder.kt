/*
 * Routes LoginSuccessEvent messages from SlyBridge to MainActivity.onLoginSuccessEvent. messages()
 * registers that single event type, and handlerMessage checks the payload type before calling the
 * activity.
 */
package com.dorvarex.hostclient

import android.os.Message

import java.lang.ref.WeakReference

import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.sly.SlyBridge

open class `MainActivity$$SlyBinder` internal constructor(activity: MainActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder does not keep the activity alive. Once the activity is collected,
     * handlerMessage drops the messages.
     */
    private val target: WeakReference<MainActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(LoginSuccessEvent::class.java, true, false, 0L))

        return list
    }

    override fun handlerMessage(message: Message) {
        val self = target.get() ?: return
        val obj = message.obj
        if (obj is LoginSuccessEvent) {
            self.onLoginSuccessEvent(obj)
        }
    }

}
