package com.im.hide

import android.os.Message
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.SlyBridge

class `IMImpl$$SlyBinder`(private val target: IMImpl, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.MessageEntry> = arrayListOf(
        SlyBridge.MessageEntry(LoginSuccessEvent::class.java, true, false, 0L),
        SlyBridge.MessageEntry(LogoutEvent::class.java, true, false, 0L)
    )

    override fun handlerMessage(message: Message) {
        val event = message.obj
        if (event is LoginSuccessEvent) target.udbLogin(event)
        if (event is LogoutEvent) target.udbLogout(event)
    }
}
