/*
 * Checks that the VIP state read through SubscriptApi and through WalletApi both follow the
 * backend user record. After the guest logs in, the test sets the vip flag and end time on the
 * stored user, asks both APIs, and waits until each has answered. The wallet check also asserts
 * that a call with no listener then returns the loaded state directly.
 */
package com.selnovel.live.gift.impl

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.SubscriptApi
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.bean.VipStatusBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SubscriptApiImplTest {

    @Test
    fun theVipStateIsTheBackendsVipFlagAndEndTime() {
        GuestStart.openUserHome()
        // The user has bought VIP since the login.
        val user = ServiceBackend.store.user(AuthState.getUid())!!
        user.addProperty("vip", true)
        user.addProperty("vipEndTime", 1_900_000_000_000L)
        val loaded = CopyOnWriteArrayList<VipStatusBean?>()
        val vip = CopyOnWriteArrayList<Boolean>()
        val wallet = AxisHub.getService(WalletApi::class.java)!!
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            AxisHub.get(SubscriptApi::class.java)!!.queryVipStatus(object : QueryVipCallback {
                override fun vipLoaded(vipStatusBean: VipStatusBean?) { loaded.add(vipStatusBean) }
            })
            wallet.isVip(object : VipChangedListener {
                override fun onChanged(isVip: Boolean) { vip.add(isVip) }
            })
        }
        // Both answers are awaited together, since neither call is ordered before the other.
        waitFor("vip state") { loaded.isNotEmpty() && vip.isNotEmpty() }
        // The backend's true flag comes back as 1 from getVip, and the end time is passed through
        // unchanged.
        assertEquals(1, loaded.single()!!.getVip())
        assertEquals(1_900_000_000_000L, loaded.single()!!.vipEndTime)
        // The listener fired exactly once, with true.
        assertEquals(listOf(true), vip)
        assertEquals(true, wallet.isVip(null))
    }
}
