/*
 * Drives the settings screen's update check end to end under Robolectric. A fragment activity
 * hosts SettingFragment, the update item is clicked, and the test polls until the update dialog
 * fragment has a view. It then presses update and checks that an install intent starts and that
 * the cached package matches the one bundled as a resource. Main-thread work goes through onMain,
 * and await advances the shadow clock between polls so that delayed posts and frames run.
 */
package com.dorvarex.callme.update

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.fragment.SettingFragment
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.update.view.CustomDialog
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSystemClock
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.UpdateArea

/**
 * In this looper mode the main thread runs apart from the test thread, so UI work is handed to it
 * with runOnMainSync, and results are waited for rather than idled.
 */
@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UpdateCheckTest {

    private fun <T> onMain(block: () -> T): T {
        // runOnMainSync returns nothing, so the block's value is caught in this local and returned
        // once the call has waited for the block to finish.
        var result: Any? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = block() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Lets the screen run, its frames included, until value gives something on the main thread. */
    private fun <T : Any> await(value: () -> T?): T {
        // At most 1000 polls, each moving the clock 20 ms and sleeping 10 ms, so the wait covers
        // 20 seconds of simulated time and about 10 seconds of real time before it fails.
        repeat(1000) {
            onMain(value)?.let { return it }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun openSettings(): FragmentActivity = onMain {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment.create()).commitNow()
        activity.findViewById<View>(R.id.person_update_item_btn).performClick()
        activity
    }

    /**
     * The dialog is looked up in the framework fragment manager, not the support one, and it
     * counts as shown only once its view exists.
     */
    private fun dialogOf(activity: FragmentActivity) =
        await { activity.fragmentManager.findFragmentByTag("CustomUpdateDialog")?.takeIf { it.view != null } as CustomDialog? }

    @Test
    fun checkFromSettingsShowsTheNewVersionThenDownloadsAndInstallsIt() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openSettings()

        val dialog = dialogOf(activity)
        onMain {
            assertEquals("Faster matching, clearer video and a new gift panel.",
                dialog.view!!.findViewById<TextView>(R.id.tv_update_info).text.toString())
            // By the time the dialog shows, no fragment tagged loading is left.
            assertEquals(null, activity.fragmentManager.findFragmentByTag("loading"))
            dialog.view!!.findViewById<View>(R.id.btn_update).performClick()
        }

        val install = await { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The download is expected under the app cache, in a folder named for the package, with
        // the version in the file name.
        val file = File(app.cacheDir, "com.dorvarex.callme_update/update_1.1.0.apk")
        val published = UpdateArea::class.java.getResourceAsStream("callme-1.1.0.apk")!!.use { it.readBytes() }
        assertArrayEquals(published, file.readBytes())
        // Once the install has started, the dialog is no longer added.
        assertFalse(onMain { dialog.isAdded })

        // An app id with no newer release: the check says so.
        AxisHub.getService(IUpdateService::class.java)!!.init(UpdateParams.Builder("no_release_app").build())
        // The service is re-initialised before a second settings screen opens, so the next check
        // runs with this app id.
        val noUpdate = dialogOf(openSettings())
        onMain {
            assertEquals(View.VISIBLE, noUpdate.view!!.findViewById<View>(R.id.tv_no_update_title).visibility)
            assertEquals(View.GONE, noUpdate.view!!.findViewById<View>(R.id.btn_update).visibility)
        }
    }
}
