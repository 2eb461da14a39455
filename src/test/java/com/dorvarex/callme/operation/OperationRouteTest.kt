/*
 * Feeds banner links through AnchorListAdapter and records which web page each click opens. Each
 * link becomes the only banner item. The test creates and binds the holder for position 0, clicks
 * it, and reads IWebViewService.REQUEST_URL from the next activity the host started, or null when
 * none was started.
 */
package com.dorvarex.callme.operation

import android.app.Activity
import android.widget.FrameLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OperationRouteTest {

    @Test
    fun bannerLinksOpenTheWebPagesTheyName() {
        // The three web paths open their percent-encoded link query decoded, a plain https address
        // opens unchanged, and an unknown path opens nothing, matching the expected list below in
        // order.
        val links = listOf(
            "callme://banner/web?link=https%3A%2F%2Fpages.example%2Fa",
            "pandora://share/web?link=https%3A%2F%2Fpages.example%2Fb",
            "pandora://push/web?link=https%3A%2F%2Fpages.example%2Fc",
            "https://pages.example/d?x=1",
            // A path the banner does not know opens nothing.
            "callme://banner/unknown?link=https%3A%2F%2Fpages.example%2Fe"
        )
        val opened = ArrayList<String?>()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val adapter = AnchorListAdapter(activity)
            for (link in links) {
                adapter.updateBanner(AnchorBean(0L, "promo", null, link, 0L, 0, null, "promotion", null))
                // Uses the view type of position 0, so the holder created is the kind the banner
                // is bound into.
                val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
                adapter.onBindViewHolder(holder, 0)
                holder.itemView.performClick()
                // nextStartedActivity takes the intent off Robolectric's queue, so each loop turn
                // sees only the start its own click caused.
                opened.add(shadowOf(activity).nextStartedActivity?.getStringExtra(IWebViewService.REQUEST_URL))
            }
        }
        assertEquals(listOf("https://pages.example/a", "https://pages.example/b", "https://pages.example/c",
            "https://pages.example/d?x=1", null), opened)
    }

    @Test
    fun aBannerLinkWithoutItsPageOpensNothing() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val adapter = AnchorListAdapter(activity)
            // A web path with no link query parameter.
            adapter.updateBanner(AnchorBean(0L, "promo", null, "callme://banner/web", 0L, 0, null, "promotion", null))
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
            adapter.onBindViewHolder(holder, 0)
            holder.itemView.performClick()
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
    }
}
