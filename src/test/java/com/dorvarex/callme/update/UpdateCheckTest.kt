package com.dorvarex.callme.update

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.application.BaseApplication
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.fragment.SettingFragment
import com.dorvarex.callme.update.view.CustomDialog
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.UpdateArea

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class UpdateCheckTest {

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun checkFromSettingsShowsTheNewVersionThenDownloadsAndInstallsIt() {
        val app = RuntimeEnvironment.getApplication()
        // What the start's bootstrap does for the update service.
        AppConfig2.setAppContext(app)
        AxisHub.getService(IUpdateService::class.java)!!.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment.create()).commitNow()

        activity.findViewById<View>(R.id.person_update_item_btn).performClick()
        settle()

        val dialog = activity.fragmentManager.findFragmentByTag("CustomUpdateDialog") as CustomDialog
        assertEquals("Faster matching, clearer video and a new gift panel.",
            dialog.view!!.findViewById<TextView>(R.id.tv_update_info).text.toString())
        assertEquals(null, activity.fragmentManager.findFragmentByTag("loading"))

        dialog.view!!.findViewById<View>(R.id.btn_update).performClick()
        settle()

        val file = File(app.cacheDir, "com.dorvarex.callme_update/update_1.1.0.apk")
        val published = UpdateArea::class.java.getResourceAsStream("callme-1.1.0.apk")!!.use { it.readBytes() }
        assertArrayEquals(published, file.readBytes())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun checkOfAnAppWithNoNewerReleaseSaysSo() {
        AppConfig2.setAppContext(RuntimeEnvironment.getApplication())
        AxisHub.getService(IUpdateService::class.java)!!.init(UpdateParams.Builder("no_release_app").build())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment.create()).commitNow()

        activity.findViewById<View>(R.id.person_update_item_btn).performClick()
        settle()

        val dialog = activity.fragmentManager.findFragmentByTag("CustomUpdateDialog") as CustomDialog
        assertEquals(View.VISIBLE, dialog.view!!.findViewById<View>(R.id.tv_no_update_title).visibility)
        assertEquals(View.GONE, dialog.view!!.findViewById<View>(R.id.btn_update).visibility)
    }
}
