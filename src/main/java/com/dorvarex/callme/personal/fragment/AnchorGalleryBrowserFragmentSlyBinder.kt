/*
 * Connects an AnchorGalleryBrowserFragment to SlyBridge. messages() subscribes to
 * DeleteResourceMessage alone, and handlerMessage forwards each such message to the fragment's
 * onMessageEvent.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `AnchorGalleryBrowserFragment$$SlyBinder` internal constructor(fragment: AnchorGalleryBrowserFragment,
                                                                     private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly, so the binder does not keep the fragment reachable. Once the fragment is
     * collected, incoming messages are dropped.
     */
    private val target = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        target.get()?.let { fragment ->
            if (message.obj is DeleteResourceMessage) {
                fragment.onMessageEvent(message.obj as DeleteResourceMessage)
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(DeleteResourceMessage::class.java, true, false, 0L))
        return messages
    }
}
