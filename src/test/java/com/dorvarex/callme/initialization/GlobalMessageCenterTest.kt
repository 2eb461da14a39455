/*
 * Checks that a backend cast addressed to the logged-in guest reaches RxBus as a
 * VipServerStateChangeEvent, while one addressed to another uid does not.
 */
package com.dorvarex.callme.initialization

import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ServiceBackend
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class GlobalMessageCenterTest {

    @Test
    fun castOfTheBackendReachesRxBusAsItsEvent() {
        GuestStart.openUserHome()
        // The list is copy-on-write because the subscriber may add to it on another thread while
        // the test thread reads it.
        val received = CopyOnWriteArrayList<VipServerStateChangeEvent>()
        RxBus.getInstance().toObservable(VipServerStateChangeEvent::class.java).subscribe { received.add(it) }

        // This cast goes to uid 600001, which is not the guest, and carries vip 3, so it must not
        // arrive.
        ServiceBackend.cast(600001L, "userVipChangeEvent", VipServerStateChangeEvent(3))
        ServiceBackend.cast(AuthState.getUid(), "userVipChangeEvent", VipServerStateChangeEvent(2))

        waitFor("event") { received.isNotEmpty() }
        // The foreign cast is sent first, so if it leaked, received would hold [3, 2] or [3]
        // rather than the expected [2].
        assertEquals(listOf(2), received.map { it.vip })
    }
}
