package com.selnovel.live.gift.impl

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.SubscriptApi
import com.selnovel.live.gift.bean.VipStatusBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SubscriptApiImplTest {

    @Test
    fun theVipStateIsTheBackendsVipFlagAndEndTime() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
        val user = ServiceBackend.store.user(600001L)!!
        user.addProperty("vip", true)
        user.addProperty("vipEndTime", 1_900_000_000_000L)
        val loaded = ArrayList<VipStatusBean?>()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            AxisHub.get(SubscriptApi::class.java)!!.queryVipStatus(object : QueryVipCallback {
                override fun vipLoaded(vipStatusBean: VipStatusBean?) { loaded.add(vipStatusBean) }
            })
        }
        for (attempt in 1..50) {
            if (loaded.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(1, loaded.single()!!.getVip())
        assertEquals(1_900_000_000_000L, loaded.single()!!.vipEndTime)
    }
}
