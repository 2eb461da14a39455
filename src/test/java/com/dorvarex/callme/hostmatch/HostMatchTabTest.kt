package com.dorvarex.callme.hostmatch

import android.Manifest
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.start.AppTestRunner
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import tv.athena.service.backend.HostMatchArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class HostMatchTabTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        for (attempt in 1..100) {
            instrumentation.runOnMainSync { value = read() }
            if (done(value)) return value
            Thread.sleep(50)
        }
        throw AssertionError("$what: $value")
    }

    @Test
    fun anAnchorStartsAndStopsWaitingFromTheMatchTab() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())

        // The anchor home's first tab, as the home adds it.
        lateinit var tab: Fragment
        instrumentation.runOnMainSync {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            tab = AxisHub.getService(IHostMatchService::class.java)!!.hostMatchCls().newInstance() as Fragment
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        }
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!
        val switch = pre.requireView().findViewById<SwitchButton>(R.id.host_online_switch_bt)
        val status = pre.requireView().findViewById<TextView>(R.id.host_online_tv_status)
        // The toggle shows what the server says: not waiting.
        waitFor("status read", { status.text.toString() }) { it == "Offline" }
        assertFalse(switch.isChecked)

        instrumentation.runOnMainSync { switch.performClick() }
        waitFor("waiting", { 500001L in HostMatchArea.waiting }) { it }
        assertEquals("Online", status.text.toString())
        assertTrue(switch.isChecked)

        instrumentation.runOnMainSync { switch.performClick() }
        waitFor("stopped waiting", { 500001L in HostMatchArea.waiting }) { !it }
        assertEquals("Offline", status.text.toString())
    }
}
