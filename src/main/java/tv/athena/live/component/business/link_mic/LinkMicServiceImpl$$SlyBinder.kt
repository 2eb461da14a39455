package tv.athena.live.component.business.link_mic

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage

/**
 * Delivers UnicastMessage messages to the link-mic service. It is held weakly, so this binder does not keep it alive.
 */
class `LinkMicServiceImpl$$SlyBinder`(
    target: LinkMicServiceImpl,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun handlerMessage(msg: Message) {
        val bind = target.get() ?: return
        if (msg.obj is UnicastMessage) {
            bind.registerUnicast(msg.obj as UnicastMessage)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = arrayListOf<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))
        return list
    }
}
