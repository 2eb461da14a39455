package com.dorvarex.callme.framework.platform

import android.os.Message
import com.dorvarex.callme.framework.bean.MatchUser
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

/**
 * Routes Sly messages to the @MessageBinding handlers of BaseActivity, held weakly.
 */
class `BaseActivity$$SlyBinder` internal constructor(target: BaseActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(MatchUser::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        target.get()?.let { target ->
            if (message.obj is MatchUser) target.onMatchingSuccess(message.obj as MatchUser)
        }
    }
}
