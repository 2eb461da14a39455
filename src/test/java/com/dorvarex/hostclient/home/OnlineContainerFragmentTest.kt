/*
 * Walks the anchor's online tab through its two pager pages. The first page lists only users with
 * a coin balance, and the second lists every user who logged in. Users come online through backend
 * ordinaryLogin calls, and the test reads uid lists straight from each page's OnlineUserAdapter,
 * polling until they match. A later login must surface as a new-users offer on the page in view,
 * and a tap on that offer, or on the home's online tab, reloads the list. Each expected list
 * includes everyone who logged in before it, so the steps must run in order.
 */
package com.dorvarex.hostclient.home

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TabWidget
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.adapter.OnlineUserAdapter
import com.google.protobuf.nano.MessageNano
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import java.time.Duration

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OnlineContainerFragmentTest {

    /** A user of the app logs in on their phone. */
    private fun comesOnline(uid: Long) {
        // The request carries no data; the uid travels only in the Call itself.
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        ServiceBackend.handle(ServiceBackend.Call(uid, "callme_ordinary_user", "ordinaryLogin", request, emptyMap()))
    }

    @Test
    fun onlineTabListsThePayingUsersOnlineAndEveryoneOnlineAndOffersNewcomers() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Ravi has bought coins, Omar has not.
        TurnoverArea.setBalance(600001L, 200)
        comesOnline(600001)
        comesOnline(600002)
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        val tab = AnchorAppLogin.openTab(home, "online")
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        // Returns the view of the fragment the adapter gives for that index, or null if that
        // fragment has no view yet.
        fun page(index: Int) = (pager.adapter as FragmentPagerAdapter).getItem(index).view
        // Yields null instead of throwing while the page, its list or its adapter is missing, so
        // waitFor just keeps polling.
        fun shownUids(index: Int) = (page(index)?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? OnlineUserAdapter)?.data?.map { it.uid }
        // Only 600001 has a balance, so page 0 must show him alone even though 600002 logged in
        // too.
        waitFor("paying users", { shownUids(0) }) { it == listOf(600001L) }

        // The "All" tab.
        val tabs = tab.requireView().findViewById<SlidingTabLayout>(R.id.online_tab_layout).getChildAt(0) as LinearLayout
        // The tab strip's first child is a LinearLayout holding one view per tab. Clicking child 1
        // selects the second page, the "All" list.
        instrumentation.runOnMainSync { tabs.getChildAt(1).performClick() }
        waitFor("everyone online", { shownUids(1) }) { it == listOf(600001L, 600002L) }

        // Someone else comes online: the list in view offers them, and a tap on the offer loads them.
        comesOnline(600003)
        // The count is 1 because only 600003 came online after the list loaded.
        waitFor("offer", { page(1)!!.findViewById<TextView>(R.id.tvOnlineTip).text.toString() }) { it == "1 new users online" }
        val offer = page(1)!!.findViewById<View>(R.id.layoutOnline)
        // The list's pull-to-refresh is at rest again a moment after its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        instrumentation.runOnMainSync { offer.performClick() }
        // Advances the main looper's clock by three seconds, so a delayed reload posted by the tap
        // can run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("newcomer loaded", { shownUids(1) }) { it == listOf(600001L, 600002L, 600003L) }
        // The offer must hide once the newcomer has been loaded.
        waitFor("offer gone") { offer.visibility == View.GONE }

        // A tap on the online tab itself reloads the list in view.
        comesOnline(600004)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Child 1 of the TabWidget is taken to be the online tab, and the tab is tapped while it
        // is already chosen.
        instrumentation.runOnMainSync { home.findViewById<TabWidget>(android.R.id.tabs).getChildTabViewAt(1).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // 600004 must appear with no offer tap, so this reload comes from the tab click alone.
        waitFor("list reloaded", { shownUids(1) }) { it == listOf(600001L, 600002L, 600003L, 600004L) }
    }
}
