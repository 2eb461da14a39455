package com.dorvarex.callme.personal.activity

import android.view.View
import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorGalleryBrowserActivityTest {

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anAnchorBrowsesHerPublicPhotosAndDeletesOne() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        var album: List<Resource>? = null
        instrumentation.runOnMainSync {
            PersonalViewModel().loadResources(500001L, object : GetResourceCallback {
                override fun getSuccess(resources: List<Resource>) { album = resources }
                override fun getFail(msg: String) {}
            }, true)
        }
        waitFor { album != null }
        assertEquals(listOf("500001-1", "500001-2"), album!!.map { it.id })

        lateinit var host: Activity

        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }

        AnchorGalleryBrowserActivity.start(host, ArrayList(album!!), 500001L, 0, true)
        val intent = shadowOf(host).nextStartedActivity
        lateinit var activity: AnchorGalleryBrowserActivity
        instrumentation.runOnMainSync {
            activity = Robolectric.buildActivity(AnchorGalleryBrowserActivity::class.java, intent).setup().get()
        }
        waitFor { activity.findViewById<View>(R.id.deleteView) != null }
        instrumentation.runOnMainSync { activity.findViewById<View>(R.id.deleteView).performClick() }

        // The server deletes the photo shown, and the browser drops its page.
        waitFor { activity.findViewById<ViewPager2>(R.id.browserVp2).adapter!!.itemCount == 1 }
        val left = ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").map { it.asJsonObject.get("id").asString }
        assertEquals(listOf("500001-2", "500001-3"), left)
    }
}
