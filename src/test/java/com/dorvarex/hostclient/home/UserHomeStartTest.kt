/*
 * Opens the guest's user home through GuestStart and checks two things it does by itself. The
 * first is showing the update dialog for a newer release. The second is reacting to a deep link
 * delivered as a new intent. The goddess list is read by laying out its RecyclerView and
 * collecting its texts, and waitFor polls it until the caller's condition holds.
 */
package com.dorvarex.hostclient.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.texts
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.update.view.CustomDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSystemClock

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserHomeStartTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /** Waits until the goddess tab's list shows what [done] wants, and returns what it shows. */
    private fun goddessList(home: UserHomeActivity, done: (List<String>) -> Boolean): List<String> = waitFor("goddess list", {
        // Measured and laid out at a fixed 1080 by 1920 on every poll, so rows exist to read even
        // though nothing draws the window.
        val list = home.findViewById<RecyclerView>(com.dorvarex.guestclient.R.id.rv_anchor_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        texts(list)
    }, done)

    @Test
    fun theHomesStartShowsTheUpdateDialogForANewerRelease() {
        val home = GuestStart.openUserHome()
        var dialog: CustomDialog? = null
        // Up to 500 rounds, each moving the Robolectric clock 20 ms and sleeping 10 ms of real
        // time, so about 10 s of clock time passes before the loop gives up with a null dialog.
        for (attempt in 1..500) {
            // A fragment counts only once its view exists. The lookup uses fragmentManager, not
            // supportFragmentManager as the other tests do.
            instrumentation.runOnMainSync { dialog = home.fragmentManager.findFragmentByTag("CustomUpdateDialog")?.takeIf { it.view != null } as CustomDialog? }
            if (dialog != null) break
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // If no dialog appeared in time, the !! below fails the test.
        instrumentation.runOnMainSync {
            assertEquals("Faster matching, clearer video and a new gift panel.",
                dialog!!.view!!.findViewById<TextView>(com.dorvarex.callme.update.R.id.tv_update_info).text.toString())
        }
    }

    @Test
    fun aDeepLinkShowsTheAnchorsOfItsTag() {
        val home = GuestStart.openUserHome()
        // Waiting for the unfiltered list first makes the later switch to the filtered list a
        // visible change.
        goddessList(home) { "Asha" in it && "Maya" in it }
        instrumentation.runOnMainSync {
            // The link arrives as an extra on a new intent. Its query names the goddess tab and
            // the PH tag.
            instrumentation.callActivityOnNewIntent(home, Intent().putExtra("extra_launch_uri", "pandora://home?action=home/mainTab&tab=goddess&anchorTag=PH"))
        }
        // The link opens the user home on the tab it names.
        val started = waitFor("home started", { shadowOf(home.application).nextStartedActivity }) { it?.component?.className == UserHomeActivity::class.java.name }!!
        assertEquals("goddess", started.getStringExtra("KEY_TAB_INDEX"))
        // Maya stays and Asha drops out, so the list is now limited to the link's tag.
        val shown = goddessList(home) { "Maya" in it && "Asha" !in it }
        assertEquals(false, "Lina" in shown)
    }
}
