package com.dorvarex.callme.hostmatch

import android.Manifest
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.home.AnchorHomeActivity
import com.google.protobuf.nano.MessageNano
import org.junit.After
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
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorMatchTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @After
    fun endMatches() {
        GuestArea.matches.values.removeIf { it.anchorUid == 500001L }
    }

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anAnchorsTapOnTheMatchTabMatchesHerWithAUserOnline() {
        // Omar logs in on his phone.
        ServiceBackend.handle(ServiceBackend.Call(600002L, "callme_ordinary_user", "ordinaryLogin",
            MessageNano.toByteArray(CommonPbConfig.CommonPbRequest()), emptyMap()))
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        lateinit var home: AnchorHomeActivity
        instrumentation.runOnMainSync {
            AxisHub.getService(IHostClientService::class.java)!!.toAnchorHome(application, null, true)
            home = Robolectric.buildActivity(AnchorHomeActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        }
        var pre: MatchPreFragment? = null
        waitFor {
            val tab = home.supportFragmentManager.findFragmentByTag("matching") as? HostMatchFragment
            pre = tab?.childFragmentManager?.findFragmentById(R.id.host_match_fl) as? MatchPreFragment
            pre?.view != null
        }
        instrumentation.runOnMainSync { pre!!.requireView().performClick() }
        waitFor { GuestArea.matches.values.any { it.anchorUid == 500001L } }
    }
}
