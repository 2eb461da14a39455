package com.dorvarex.callme.personal.fragment

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorListPersonalPageTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun anAnchorOpeningAnotherFromTheAnchorListCannotReportCallOrViewHerPrivateGallery() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500002L).setLoggedIn(true).build())
        val app = AppConfig2.getAppContext() as Application
        lateinit var activity: PersonalPageActivity
        instrumentation.runOnMainSync {
            // The list hands on the state it shows (busy), which the page shows without asking.
            AxisHub.getService(IPersonalPageService::class.java)!!.toPersonalPageFromAnchors(app, 500001L, 2)
            activity = Robolectric.buildActivity(PersonalPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val view = { id: Int -> activity.findViewById<View>(id) }

        waitFor("private gallery") { view(R.id.clientViewPrivateGralleryCl).visibility == View.VISIBLE }
        instrumentation.runOnMainSync {
            assertEquals("Busy", (view(R.id.anchor_online_status) as TextView).text)
            assertEquals(View.GONE, view(R.id.anchor_report_iv).visibility)
            assertEquals(View.GONE, view(R.id.group_anchor_video_call).visibility)
            val gallery = view(R.id.anchorGarlleryRv) as RecyclerView
            gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            gallery.layout(0, 0, 1080, 400)
            gallery.getChildAt(0).performClick()
        }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.anchor_connot_view_other_anchors), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
