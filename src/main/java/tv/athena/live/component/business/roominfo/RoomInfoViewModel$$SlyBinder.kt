package tv.athena.live.component.business.roominfo

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.BroadcastMessage
import tv.athena.live.basesdk.liveroom.ApplicationStatus

/**
 * Delivers BroadcastMessage and ApplicationStatus messages to the room info (v1) view model. It is held weakly, so this binder does not keep it alive.
 */
class `RoomInfoViewModel$$SlyBinder`(
    target: RoomInfoViewModel,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun handlerMessage(msg: Message) {
        val bind = target.get() ?: return
        if (msg.obj is BroadcastMessage) {
            bind.onBroadcastGroupEvent(msg.obj as BroadcastMessage)
        }
        if (msg.obj is ApplicationStatus) {
            bind.appStatus(msg.obj as ApplicationStatus)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = arrayListOf<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(BroadcastMessage::class.java, true, false, 0L))
        list.add(SlyBridge.MessageEntry(ApplicationStatus::class.java, true, false, 0L))
        return list
    }
}
