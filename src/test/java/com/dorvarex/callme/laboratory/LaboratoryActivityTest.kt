/*
 * Opens the laboratory screen through ILaboratoryService from a guest home, finds the
 * http_test_env preference in the PreferenceFragment's ListView and clicks it. The service's
 * isHttpTestEnvOpen is read before and after the click, so the click alone must switch it on. A
 * restart toast must also appear.
 */
package com.dorvarex.callme.laboratory

import android.preference.PreferenceFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LaboratoryActivityTest {

    @Test
    fun theLabOpensByItsIntentAndItsSwitchesReachTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val home = GuestStart.openUserHome()
        val lab = AxisHub.getService(ILaboratoryService::class.java)!!
        // The card tab's developer button makes this call; it shows in debuggable builds only, and this one is not.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { lab.actionStart(home) }
        val activity = nextScreen(LaboratoryActivity::class.java)

        // The lab uses the framework PreferenceFragment, so it is found through
        // activity.fragmentManager under android.R.id.content, not through a support fragment
        // manager.
        val list = waitFor("lab's list", { (activity.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment?)?.view?.findViewById<android.widget.ListView>(android.R.id.list) }) { it != null }!!
        // The position is found by key rather than fixed, so reordering the preferences keeps the
        // right click. `first` throws if the key is absent.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.preference.Preference).key == "http_test_env" }
        assertFalse(lab.isHttpTestEnvOpen(app))

        InstrumentationRegistry.getInstrumentation().runOnMainSync { list.performItemClick(null, position, list.adapter.getItemId(position)) }

        assertTrue(lab.isHttpTestEnvOpen(app))
        // The toast text is compared exactly, so changing that string's wording breaks this check.
        assertEquals("需要重启APP生效！！", ShadowToast.getTextOfLatestToast())
    }
}
