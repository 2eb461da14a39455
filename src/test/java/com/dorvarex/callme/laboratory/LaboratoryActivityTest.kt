package com.dorvarex.callme.laboratory

import android.app.Activity
import android.preference.PreferenceFragment
import com.dorvarex.callme.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.athena.core.axis.AxisHub

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LaboratoryActivityTest {

    @Test
    fun theLabOpensByItsIntentAndItsSwitchesReachTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val lab = AxisHub.getService(ILaboratoryService::class.java)!!
        lab.actionStart(home)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(LaboratoryActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(LaboratoryActivity::class.java, intent).setup().get()
        val fragment = activity.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
        val list = fragment.view!!.findViewById<android.widget.ListView>(android.R.id.list)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.preference.Preference).key == "http_test_env" }
        assertFalse(lab.isHttpTestEnvOpen(app))

        list.performItemClick(null, position, list.adapter.getItemId(position))

        assertTrue(lab.isHttpTestEnvOpen(app))
        assertEquals("需要重启APP生效！！", ShadowToast.getTextOfLatestToast())
    }
}
