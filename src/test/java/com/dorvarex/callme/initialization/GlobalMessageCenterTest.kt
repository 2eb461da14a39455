package com.dorvarex.callme.initialization

import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class GlobalMessageCenterTest {

    @Test
    fun castOfTheBackendReachesRxBusAsItsEvent() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600002L).setLoggedIn(true).build())
        val received = LinkedBlockingQueue<VipServerStateChangeEvent>()
        RxBus.getInstance().toObservable(VipServerStateChangeEvent::class.java).subscribe { received.add(it) }

        ServiceBackend.cast(600001L, "userVipChangeEvent", VipServerStateChangeEvent(3))
        ServiceBackend.cast(600002L, "userVipChangeEvent", VipServerStateChangeEvent(2))

        assertEquals(2, received.poll(5, TimeUnit.SECONDS)!!.vip)
        assertNull(received.poll(1, TimeUnit.SECONDS))
    }
}
