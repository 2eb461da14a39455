package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.event.DeleteResourceMessage
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `AnchorGalleryListFragment$$SlyBinder` internal constructor(fragment: AnchorGalleryListFragment,
                                                              private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so that registration with the dispatcher does not keep a destroyed fragment
     * alive. Messages are dropped once it is collected.
     */
    private  val target = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        target.get()?.let { fragment ->
            when {
                ((message.obj as? DeleteResourceMessage) != null) -> {
                    fragment.onMessageEvent(message.obj as DeleteResourceMessage)
                }
            }
        }
    }

    override fun messages(): ArrayList<SlyBridge.a_2> {
        val messages = ArrayList<SlyBridge.a_2>()
        // Subscribes only to DeleteResourceMessage, the one type handled above.
        messages.add(SlyBridge.a_2(DeleteResourceMessage::class.java, true, false, 0L))
        return messages
    }

}
