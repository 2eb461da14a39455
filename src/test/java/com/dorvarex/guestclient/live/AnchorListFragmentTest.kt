package com.dorvarex.guestclient.live

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_anchor_list.refresh_layout
import kotlinx.android.synthetic.main.fragment_anchor_list.rv_anchor_list
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorListFragmentTest {

    private val newAnchors = (520001L..520010L)

    @After
    fun removeAnchors() = newAnchors.forEach { ServiceBackend.store.users.remove(it) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun goddessTabShowsTheAnchorsOfTheBackendAPageAtATime() {
        // More anchors than one page holds.
        newAnchors.forEach { uid ->
            ServiceBackend.store.users[uid] = JsonObject().apply {
                addProperty("uid", uid); addProperty("nickname", "Anchor$uid"); addProperty("type", 2); addProperty("sex", 2)
            }
        }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        val fragment = waitFor("goddess tab", { home.supportFragmentManager.fragments.filterIsInstance<AnchorListFragment>().firstOrNull() }) { it?.view != null }!!
        fun shown(scrollTo: Int): List<String> {
            fragment.rv_anchor_list.scrollToPosition(scrollTo)
            fragment.rv_anchor_list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            fragment.rv_anchor_list.layout(0, 0, 1080, 1920)
            return texts(fragment.rv_anchor_list)
        }
        waitFor("first page", { fragment.rv_anchor_list.adapter?.itemCount }) { it == 10 }
        instrumentation.runOnMainSync { assertTrue(shown(0).containsAll(listOf("Asha", "Maya"))) }

        // The list's pull-up appends the next page after the first.
        instrumentation.runOnMainSync { fragment.onLoadMore(fragment.refresh_layout) }
        waitFor("next page", { fragment.rv_anchor_list.adapter?.itemCount }) { it == 13 }
        instrumentation.runOnMainSync { assertTrue(shown(12).contains("Anchor520010")) }
    }
}
