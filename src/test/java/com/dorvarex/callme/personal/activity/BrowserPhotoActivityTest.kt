/*
 * Tests BrowserPhotoActivity, the photo pager, opened two ways: through its start helper with a
 * chosen index, and from an anchor's page where tapping a photo starts it. Each time, the intent
 * the host started is replayed into a Robolectric-built activity. The pager must hold every photo
 * and sit on the chosen one. The second test also recreates the activity, to check that the
 * position survives.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class BrowserPhotoActivityTest {

    @Test
    fun theViewerOpensOnTheChosenPhotoAndCloses() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val photos = listOf(Resource("1", "https://img.callme.local/500001/1.jpg", type = 1),
            Resource("2", "https://img.callme.local/500001/2.jpg", type = 1))
        // A bare Activity serves only as the host whose started intent is captured.
        lateinit var host: Activity
        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }
        // Index 1 asks for the second photo.
        BrowserPhotoActivity.start(host, photos, 1)
        // Robolectric does not launch started activities, so the intent is taken off the host's
        // queue and used to build the viewer.
        val intent = shadowOf(host).nextStartedActivity
        lateinit var activity: BrowserPhotoActivity
        instrumentation.runOnMainSync {
            activity = Robolectric.buildActivity(BrowserPhotoActivity::class.java, intent).setup().get()
        }
        instrumentation.runOnMainSync {
            val pager = activity.findViewById<ViewPager2>(R.id.browser_photo_vp)
            assertEquals(2, pager.adapter!!.itemCount)
            assertEquals(1, pager.currentItem)
            // A photo page has no play button.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.page_paly_video_iv).visibility)
            activity.findViewById<View>(R.id.browser_photo_back).performClick()
            // Back finishes the viewer.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun thePhotoOpenedFromAnAnchorsPageStaysShownWhenTheScreenTurns() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // A guest's home hosts the call that opens the page of user 500001.
        val home = GuestStart.openUserHome()
        instrumentation.runOnMainSync { AxisHub.getService(IPersonalPageService::class.java)!!.toPersonalPage(home, 500001L) }
        val profile = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        val photos = { profile.findViewById<ViewPager>(R.id.personal_page_photos_pg) }
        waitFor("photos") { photos()?.adapter?.count == 2 }
        // She swipes to the second photo and taps it.
        instrumentation.runOnMainSync {
            photos().currentItem = 1
            // The pager gets child views only once laid out; its first child is then clicked.
            AnchorAppLogin.layOut(photos()).getChildAt(0).performClick()
        }
        // Each poll takes one intent off the page's queue, so intents for other screens are
        // dropped until the viewer's turns up.
        val intent = waitFor("viewer", { shadowOf(profile).nextStartedActivity }) { it?.component?.className == BrowserPhotoActivity::class.java.name }
        lateinit var viewer: BrowserPhotoActivity
        // recreate() destroys the activity and rebuilds it from its saved state, as a screen
        // rotation does.
        instrumentation.runOnMainSync { viewer = Robolectric.buildActivity(BrowserPhotoActivity::class.java, intent).setup().recreate().get() }
        instrumentation.runOnMainSync {
            assertFalse(viewer.isFinishing)
            val pager = viewer.findViewById<ViewPager2>(R.id.browser_photo_vp)
            assertEquals(2, pager.adapter!!.itemCount)
            assertEquals(1, pager.currentItem)
        }
    }
}
