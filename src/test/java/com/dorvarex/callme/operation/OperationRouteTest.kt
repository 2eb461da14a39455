package com.dorvarex.callme.operation

import android.app.Activity
import android.widget.FrameLayout
import com.dorvarex.callme.application.BaseApplication
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OperationRouteTest {

    @Test
    fun bannerLinksOpenTheWebPagesTheyName() {
        AppConfig2.setAppContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = AnchorListAdapter(activity)

        fun openedUrl(link: String): String? {
            adapter.updateBanner(AnchorBean(0L, "promo", null, link, 0L, 0, null, "promotion", null))
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
            adapter.onBindViewHolder(holder, 0)
            holder.itemView.performClick()
            return shadowOf(activity).nextStartedActivity?.getStringExtra(IWebViewService.REQUEST_URL)
        }

        assertEquals("https://pages.example/a", openedUrl("callme://banner/web?link=https%3A%2F%2Fpages.example%2Fa"))
        assertEquals("https://pages.example/b", openedUrl("pandora://share/web?link=https%3A%2F%2Fpages.example%2Fb"))
        assertEquals("https://pages.example/c", openedUrl("pandora://push/web?link=https%3A%2F%2Fpages.example%2Fc"))
        assertEquals("https://pages.example/d?x=1", openedUrl("https://pages.example/d?x=1"))
        // A path the banner does not know opens nothing.
        assertEquals(null, openedUrl("callme://banner/unknown?link=https%3A%2F%2Fpages.example%2Fe"))
    }
}
