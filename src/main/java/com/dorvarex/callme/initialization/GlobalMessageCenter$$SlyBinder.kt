package com.dorvarex.callme.initialization

import android.os.Message

import java.lang.ref.WeakReference

import tv.athena.auth.api.event.KickOutMessage
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.BroadcastMessage
import tv.athena.service.api.event.UnicastMessage

open class `GlobalMessageCenter$$SlyBinder` internal constructor(center: GlobalMessageCenter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target: WeakReference<GlobalMessageCenter> = WeakReference(center)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))
        list.add(SlyBridge.MessageEntry(BroadcastMessage::class.java, true, false, 0L))
        list.add(SlyBridge.MessageEntry(KickOutMessage::class.java, true, false, 0L))
        list.add(SlyBridge.MessageEntry(LoginSuccessEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        val self = target.get() ?: return
        when (val obj = message.obj) {
            is UnicastMessage -> self.onMessageReceived(obj)
            is BroadcastMessage -> self.onMessageReceived(obj)
            is KickOutMessage -> self.onKickOutEvent(obj)
            is LoginSuccessEvent -> self.loginSuccess(obj)
        }
    }
}
