/*
 * Checks the anchor's online toggle on the match tab against the in-memory backend. After login,
 * the pre-match screen's switch and status text start in the server's offline state. One tap puts
 * uid 500001 into HostMatchArea.waiting and shows Online, and a second tap removes it and shows
 * Offline. The test waits on the backend set first and asserts the views after, so the views must
 * already be updated by the time the server change is visible.
 */
package com.dorvarex.callme.hostmatch

import android.Manifest
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.HostMatchArea

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class HostMatchTabTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun theAnchorHomeOpensOnTheMatchTabWhereTheAnchorStartsAndStopsWaiting() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        // Asha's phone login opens the anchor home; its first tab is the match tab.
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        val tab = waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment }!!
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!
        // Both views are found once and reused after each tap, so they must stay the same
        // instances for the whole flow.
        val switch = pre.requireView().findViewById<SwitchButton>(R.id.host_online_switch_bt)
        val status = pre.requireView().findViewById<TextView>(R.id.host_online_tv_status)
        // The toggle shows what the server says: not waiting.
        waitFor("status read", { status.text.toString() }) { it == "Offline" }
        assertFalse(switch.isChecked)

        // performClick runs on the main thread like a real tap, while the server call it makes
        // completes later, which is why a wait follows.
        instrumentation.runOnMainSync { switch.performClick() }
        // The uid's presence in the waiting set is the server-side proof that the toggle went
        // online.
        waitFor("waiting", { 500001L in HostMatchArea.waiting }) { it }
        assertEquals("Online", status.text.toString())
        assertTrue(switch.isChecked)

        // The second tap must reverse the first: the uid leaves the set and the text returns to
        // Offline.
        instrumentation.runOnMainSync { switch.performClick() }
        waitFor("stopped waiting", { 500001L in HostMatchArea.waiting }) { !it }
        assertEquals("Offline", status.text.toString())
    }
}
