package tv.athena.live.utils

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.live.basesdk.liveroom.ApplicationStatus

/**
 * Delivers ApplicationStatus messages to the heartbeat. It is held weakly, so this binder does not keep it alive.
 */
class `LiveRoomBeatHeartUtils$$SlyBinder`(
    target: LiveRoomBeatHeartUtils,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun handlerMessage(msg: Message) {
        val bind = target.get() ?: return
        if (msg.obj is ApplicationStatus) {
            bind.appStatus(msg.obj as ApplicationStatus)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = arrayListOf<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(ApplicationStatus::class.java, true, false, 0L))
        return list
    }
}
