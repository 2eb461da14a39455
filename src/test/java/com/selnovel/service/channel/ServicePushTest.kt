package com.selnovel.service.channel

import android.app.Application
import android.os.Looper
import android.os.Message
import com.dorvarex.callme.pb.nano.Broadcast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.sly.Sly
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage
import tv.athena.service.backend.ServiceBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServicePushTest {

    class Receiver {
        val received = ArrayList<UnicastMessage>()
    }

    @Test
    fun castOfTheBackendReachesASlySubscriberOfTheBoundUser() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600002L).setLoggedIn(true).build())
        val receiver = Receiver()
        Sly.subscribe(receiver)

        ServiceBackend.cast(600002L, "userVipChangeEvent", mapOf("vip" to 1))
        ServiceBackend.cast(600001L, "userVipChangeEvent", mapOf("vip" to 2))
        shadowOf(Looper.getMainLooper()).idle()
        Sly.unSubscribe(receiver)

        val message = receiver.received.single()
        assertEquals("svc_callme_cast", message.serviceName)
        assertEquals("userVipChangeEvent", message.funcName)
        assertEquals("{\"vip\":1}", Broadcast.BroadcastMessage.parseFrom(message.data).data)
    }
}

@Suppress("ClassName", "unused")
class `ServicePushTest$Receiver$$SlyBinder`(private val target: ServicePushTest.Receiver, private val bus: SlyBridge) : SlyBridge.IMessageHandler {
    override fun messages() = arrayListOf(SlyBridge.MessageEntry(UnicastMessage::class.java, true, false, 0L))

    override fun handlerMessage(message: Message) {
        (message.obj as? UnicastMessage)?.let { target.received.add(it) }
    }
}
