package tv.athena.live.component.business.chatroom

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.BroadcastMessage

/**
 * Delivers BroadcastMessage to the chat room view model. It is held weakly, so this binder does not keep it alive.
 */
class `ChatRoomViewModel$$SlyBinder`(
    target: ChatRoomViewModel,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun handlerMessage(msg: Message) {
        val bind = target.get() ?: return
        if (msg.obj is BroadcastMessage) {
            bind.onBroadcast(msg.obj as BroadcastMessage)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = arrayListOf<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(BroadcastMessage::class.java, true, false, 0L))
        return list
    }
}
