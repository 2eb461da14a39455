/*
 * Routes SlyBridge messages to OnLineToggleStatusView. messages() declares interest in
 * UpdateUserInfoMessage only, and handlerMessage passes matching objects to the view's
 * onUpdateUserMessage.
 */
package com.dorvarex.callme.hostmatch.view

import android.os.Message

import com.dorvarex.callme.personal.api.UpdateUserInfoMessage

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge

class `OnLineToggleStatusView$$SlyBinder`(view: OnLineToggleStatusView, private val messageDispatcher: SlyBridge?) : SlyBridge.IMessageHandler {
    /**
     * A weak reference, so this handler does not keep the view alive.
     */
    private var target = WeakReference<OnLineToggleStatusView>(view)
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        var handlers = ArrayList<SlyBridge.MessageEntry>()
        handlers.add(SlyBridge.MessageEntry(UpdateUserInfoMessage::class.java, true, false, 0.toLong()))
        return handlers
    }

    override fun handlerMessage(message: Message) {
        // Once the view has been collected, incoming messages are dropped without any work.
        val view = target.get() ?: return
        if (message.obj is UpdateUserInfoMessage) {
            view.onUpdateUserMessage(message.obj as UpdateUserInfoMessage)
        }
    }
}
