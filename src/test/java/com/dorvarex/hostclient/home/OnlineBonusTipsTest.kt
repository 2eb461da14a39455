package com.dorvarex.hostclient.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.R
import com.google.protobuf.nano.MessageNano
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OnlineBonusTipsTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @After
    fun clearBonus() {
        ServiceBackend.store.user(600001L)!!.remove("bonus")
        AppConfig2.setSyncEnabled(true)
    }

    @Test
    fun theOnlineListShowsTheBonusACallWithAUserBrings() {
        // Ravi logs in on his phone; a call with him brings an anchor 30 bonus coins.
        ServiceBackend.handle(ServiceBackend.Call(600001L, "callme_ordinary_user", "ordinaryLogin",
            MessageNano.toByteArray(CommonPbConfig.CommonPbRequest()), emptyMap()))
        ServiceBackend.store.user(600001L)!!.addProperty("bonus", 30)
        // The anchor app's build: not the users' client mode.
        AppConfig2.setSyncEnabled(false)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        val app = RuntimeEnvironment.getApplication()
        lateinit var home: AnchorHomeActivity
        instrumentation.runOnMainSync {
            AxisHub.getService(IHostClientService::class.java)!!.toAnchorHome(app, null, true)
            home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            home.mTabHost.setCurrentTabByTag("online")
            home.supportFragmentManager.executePendingTransactions()
        }
        var tip: String? = null
        for (attempt in 1..100) {
            instrumentation.runOnMainSync {
                tip = views(home.window.decorView).filterIsInstance<RecyclerView>().flatMap { list ->
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                    list.layout(0, 0, 1080, 1920)
                    views(list)
                }.filter { it.id == R.id.bonus_mission && it.visibility == View.VISIBLE }
                    .map { (it as TextView).text.toString() }.firstOrNull()
            }
            if (tip != null) break
            Thread.sleep(100)
        }
        assertEquals("Bonus mission +30", tip)
    }
}
