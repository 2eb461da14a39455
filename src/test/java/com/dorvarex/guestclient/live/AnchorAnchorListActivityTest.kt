/*
 * Runs the anchor app's list of other anchors against the in-process backend. The test seeds
 * ServiceBackend.store.users with extra anchors, logs in as Maya and opens
 * AnchorAnchorListActivity. It loads a second page through the fragment's
 * AnchorAnchorListViewModel and then opens Asha's personal page. Each wait advances Robolectric's
 * system clock by 100 ms per poll so that timed work in the app can run. The store is shared, so
 * removeAnchors deletes the seeded users after every test.
 */
package com.dorvarex.guestclient.live

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R as PersonalR
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.texts
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.viewmodel.AnchorAnchorListViewModel
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorAnchorListActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * 31 uids, 510001 to 510031 inclusive, so the list needs more than one page.
     */
    private val newAnchors = (510001L..510031L)

    @After
    fun removeAnchors() = newAnchors.forEach { ServiceBackend.store.users.remove(it) }

    @Test
    fun anAnchorPagesThroughTheOtherAnchorsAndOpensOneWithoutReportCallOrHerPrivateGallery() {
        // More anchors join than one page holds.
        newAnchors.forEach { uid ->
            ServiceBackend.store.users[uid] = JsonObject().apply {
                // Every seeded user gets the same fields; only the uid and the nickname, Anchor
                // plus the uid, differ.
                addProperty("uid", uid); addProperty("nickname", "Anchor$uid"); addProperty("type", 2); addProperty("sex", 2)
            }
        }
        // Maya opens the anchor list from her home.
        val home = AnchorAppLogin.logInToAnchorHome("PH", "9170500002")
        instrumentation.runOnMainSync { AnchorAnchorListActivity.launch(home) }
        val activity = AnchorAppLogin.nextScreen(AnchorAnchorListActivity::class.java)
        // The first page holds 30 rows; on each poll the clock moves forward before the adapter
        // count is read.
        val list = waitFor("first page", { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); activity.findViewById<RecyclerView>(R.id.recycler_view) }) { it?.adapter?.itemCount == 30 }!!
        instrumentation.runOnMainSync {
            // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind rows, so
            // their texts can be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val shown = texts(list)
            // The shown texts are the failure message, so a failing run prints what was on screen.
            assertTrue(shown.toString(), "Asha" in shown)
            // The logged-in anchor does not appear among the others.
            assertFalse("Maya" in shown)
        }
        // Loading more, as the list's pull-up does, appends the next page: the remaining anchors.
        instrumentation.runOnMainSync {
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AnchorAnchorListFragment>().single()
            // Calling loadData again asks for the following page, in place of the pull-up gesture.
            ViewModelProviders.of(fragment).get(AnchorAnchorListViewModel::class.java).loadData()
        }
        // 33 rows after the second page: the 30 from the first page plus 3 more.
        waitFor("next page", { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); list.adapter?.itemCount }) { it == 33 }

        // Asha's page, from her row: no report, no call, and her private photos stay closed.
        instrumentation.runOnMainSync { list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val page = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        // Looks up a view on the personal page by id; it returns null until the page has inflated
        // that view.
        val view = { id: Int -> page.findViewById<View>(id) }
        // The private gallery becoming visible marks the profile as loaded before the other checks
        // run.
        waitFor("private gallery") { view(PersonalR.id.clientViewPrivateGralleryCl)?.visibility == View.VISIBLE }
        instrumentation.runOnMainSync {
            assertEquals(View.GONE, view(PersonalR.id.anchor_report_iv).visibility)
            assertEquals(View.GONE, view(PersonalR.id.group_anchor_video_call).visibility)
            val gallery = view(PersonalR.id.anchorGarlleryRv) as RecyclerView
            // A 400-pixel height is enough for the first gallery item to exist as child 0.
            gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            gallery.layout(0, 0, 1080, 400)
            // Tapping the first photo must give a toast and must not open the gallery.
            gallery.getChildAt(0).performClick()
        }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(page.getString(PersonalR.string.anchor_connot_view_other_anchors), ShadowToast.getTextOfLatestToast())
        // Drains every activity the page started from the shadow and keeps the class names, which
        // also serve as the failure message.
        val started = generateSequence { shadowOf(page).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertTrue(started.toString(), started.none { it.endsWith("GalleryBrowserActivity") })
    }
}
