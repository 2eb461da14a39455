/*
 * Routes Sly messages to AnchorGalleryListFragment. messages() registers a single
 * DeleteResourceMessage entry, and handlerMessage passes any message whose obj is a
 * DeleteResourceMessage on to onMessageEvent. The fragment is held only through a WeakReference.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `AnchorGalleryListFragment$$SlyBinder` internal constructor(fragment: AnchorGalleryListFragment,
                                                              private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private  val target = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        // If the fragment has already been collected, the message is silently dropped.
        target.get()?.let { fragment ->
            when {
                ((message.obj as? DeleteResourceMessage) != null) -> {
                    fragment.onMessageEvent(message.obj as DeleteResourceMessage)
                }
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(DeleteResourceMessage::class.java, true, false, 0L))
        return messages
    }

}
