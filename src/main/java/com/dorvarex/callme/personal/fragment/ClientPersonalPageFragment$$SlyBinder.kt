/*
 * Connects a ClientPersonalPageFragment to SlyBridge. It subscribes to ResourcesAddedMessage and
 * DeleteResourceMessage and passes each one to the fragment's onMessageEvent overload for that
 * type.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message

import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage

import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.athena.core.sly.SlyBridge

class `ClientPersonalPageFragment$$SlyBinder` internal constructor(fragment: ClientPersonalPageFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * A weak reference; after the fragment is collected, handlerMessage returns without doing
     * anything.
     */
    private val target = WeakReference(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        return ArrayList<SlyBridge.MessageEntry>().apply {
            add(SlyBridge.MessageEntry(ResourcesAddedMessage::class.java, true, false, 0L))
            add(SlyBridge.MessageEntry(DeleteResourceMessage::class.java, true, false, 0L))
        }
    }

    override fun handlerMessage(message: Message) {
        val fragment = target.get() ?: return
        // The smart cast in each branch selects the matching onMessageEvent overload. Objects of
        // other types, and a null obj, match no branch and have no effect.
        when (val obj = message.obj) {
            is ResourcesAddedMessage -> fragment.onMessageEvent(obj)
            is DeleteResourceMessage -> fragment.onMessageEvent(obj)
        }
    }
}
