package com.selnovel.live.gift.impl

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.page.GetCoinsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WalletApiImplTest {

    private val me = 600002L

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun vipStateAndPrivateContentAreDecidedByTheBackend() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(me).setLoggedIn(true).build())
        Sly.postMessage(LoginSuccessEvent(me))
        idle()
        val user = ServiceBackend.store.user(me)!!
        user.addProperty("vip", true)
        val wallet = AxisHub.getService(WalletApi::class.java)!!

        val vip = ArrayList<Boolean>()
        val paid = ArrayList<String>()
        val has = ArrayList<Boolean?>()
        val payment = object : PayPrivateResCallback {
            override fun paySuccess() { paid.add("success") }
            override fun payFail(code: Int) { paid.add("fail $code") }
        }
        instrumentation.runOnMainSync {
            // The cached state answers at once, the backend's afterwards.
            wallet.isVip(object : VipChangedListener {
                override fun onChanged(isVip: Boolean) { vip.add(isVip) }
            })
            // With no coins the payment is refused and the recharge page opens.
            wallet.payPrivateRes("photo-1", payment, 500001L, 3)
        }
        idle()
        assertEquals(listOf(true), vip)
        assertEquals(true, wallet.isVip(null))
        assertEquals(listOf("fail 100"), paid)
        val recharge = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GetCoinsActivity::class.java.name, recharge.component!!.className)
        instrumentation.runOnMainSync { Robolectric.buildActivity(GetCoinsActivity::class.java, recharge).setup() }

        user.addProperty("balance", 60)
        instrumentation.runOnMainSync {
            wallet.payPrivateRes("photo-1", payment, 500001L, 3)
            wallet.getUserIsPayRes("photo-1", object : ResHasPayCallback {
                override fun payResult(isSuc: Boolean?) { has.add(isSuc) }
            })
        }
        idle()
        assertEquals(listOf("fail 100", "success"), paid)
        assertEquals(listOf<Boolean?>(true), has)
        assertEquals(10L, user.get("balance").asLong)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
