package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class BrowserPhotoActivityTest {

    @Test
    fun theViewerOpensOnTheChosenPhotoAndCloses() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val photos = listOf(Resource("1", "https://img.callme.local/500001/1.jpg", type = 1),
            Resource("2", "https://img.callme.local/500001/2.jpg", type = 1))
        lateinit var host: Activity
        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }
        BrowserPhotoActivity.start(host, photos, 1)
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
            assertTrue(activity.isFinishing)
        }
    }
}
