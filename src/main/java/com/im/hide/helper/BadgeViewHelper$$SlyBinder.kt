/*
 * Forwards SlyBridge messages to BadgeViewHelper: it asks for AppStatusEvent and hands each such
 * payload to switchAppStatus, ignoring any other object.
 */
package com.im.hide.helper

import android.os.Message
import com.dorvarex.callme.framework.event.AppStatusEvent
import tv.athena.core.sly.SlyBridge

class `BadgeViewHelper$$SlyBinder`(private val target: BadgeViewHelper, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.MessageEntry> = arrayListOf(
        SlyBridge.MessageEntry(AppStatusEvent::class.java, true, false, 0L)
    )

    override fun handlerMessage(message: Message) {
        val event = message.obj
        if (event is AppStatusEvent) target.switchAppStatus(event)
    }
}
