/*
 * Drives the guest's user home across its tabs. One test selects each tab by tag and checks which
 * fragment class the tab host holds. The other grants the camera and has the backend record likes
 * for two anchors. It then moves between the goddess, matching and message tabs, checking that
 * each keeps its state. That state is the anchor list with its promotion float, the match tab's
 * camera preview, which stops while the tab is left, and the chat tab's liked list. Later checks
 * depend on state built by earlier steps, so the order of the steps matters.
 */
package com.dorvarex.hostclient.home

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TabWidget
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.texts
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.live.AnchorListFragment
import com.dorvarex.guestclient.live.CardUserFragment
import com.dorvarex.guestclient.match.MatchUserFragment
import com.dorvarex.guestclient.match.nearby.NearByFragment
import com.google.protobuf.nano.MessageNano
import com.im.hide.conversation.myfavor.MyFavorListFragment
import com.im.hide.ui.fragment.ChatMainFragment
import com.zalsaza.api.videorecord.VideoRecordSession
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserHomeTabsTest {

    @Test
    fun userHomeOpensEachTab() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // mapOf keeps insertion order, so the tabs are visited in this sequence.
        val tabs = mapOf(
            "goddess" to AnchorListFragment::class.java,
            "livecard" to CardUserFragment::class.java,
            "matching" to MatchUserFragment::class.java,
            "nearby" to NearByFragment::class.java,
            "message" to ChatMainFragment::class.java
        )
        for ((tag, fragmentClass) in tabs) {
            var shown: Class<*>? = null
            instrumentation.runOnMainSync {
                home.mTabHost.setCurrentTabByTag(tag)
                home.supportFragmentManager.executePendingTransactions()
                // Read in the same main-thread block, right after the pending transactions run, so
                // the fragment just attached is the one seen.
                shown = home.mTabHost.tabs.first { it.tag == tag }.fragment?.javaClass
            }
            // The tag is the failure message, naming the tab that went wrong.
            assertEquals(tag, fragmentClass, shown)
        }
    }

    @Test
    fun eachTabIsAsTheUserLeftItWhenHeComesBack() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Granted before the home opens, so the matching tab can start its camera preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val home = GuestStart.openUserHome()
        // The guest likes Maya, then Asha, as their pages send it.
        for (anchor in listOf(500002L, 500001L)) {
            // The like goes as JSON text in the request's data field, under the guest's own uid
            // from AuthState. 500002 is liked before 500001.
            val request = CommonPbConfig.CommonPbRequest().apply { data = "{\"likeUid\":$anchor}" }
            ServiceBackend.handle(ServiceBackend.Call(AuthState.getUid(), "callme_user", "likeUser", MessageNano.toByteArray(request), emptyMap()))
        }
        fun open(tag: String) = instrumentation.runOnMainSync {
            // Clicks the tab's own view, found by the tag's position in getTabNames, so the tab
            // host handles it as it would a user's tap.
            home.findViewById<TabWidget>(android.R.id.tabs).getChildTabViewAt(home.getTabNames().indexOf(tag)).performClick()
        }
        // layOut gives the list a layout, so its rows exist before texts reads them.
        fun anchors() = texts(layOut(home.findViewById(com.dorvarex.guestclient.R.id.rv_anchor_list)))
        val chats = home.mTabHost.tabs.first { it.tag == "message" }
        // single fails if the chat fragment holds no MyFavorListFragment or more than one. Names
        // are read in child order.
        fun iLike() = chats.fragment!!.childFragmentManager.fragments.single { it is MyFavorListFragment }.requireView()
            .findViewById<RecyclerView>(com.im.hide.R.id.recyclerView).let { list ->
                layOut(list)
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(com.im.hide.R.id.my_favor_nickname).text.toString() }
            }
        waitFor("anchor list", { anchors() }) { "Asha" in it && "Maya" in it }
        // The home's promotion float (its picture's view) shows over the goddess tab, and only there.
        val float = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView }
        // Counts only a showing popup whose content contains imv_promotion, and polls its
        // visibility until it is VISIBLE.
        waitFor("promotion float", { float()?.takeIf { it.findViewById<ImageView>(com.dorvarex.hostclient.R.id.imv_promotion) != null }?.visibility }) { it == View.VISIBLE }
        open("matching")
        // Leaving the goddess tab must hide the float's content rather than dismiss it; the !!
        // requires the popup to still be showing.
        instrumentation.runOnMainSync { assertEquals(View.INVISIBLE, float()!!.visibility) }
        val match = waitFor("match tab", { home.mTabHost.tabs.first { it.tag == "matching" }.fragment }) { it?.view != null }
        // Reads the fragment's private videoRecord field by reflection, so the preview state can
        // be checked directly.
        val camera = MatchUserFragment::class.java.getDeclaredField("videoRecord").apply { isAccessible = true }.get(match) as VideoRecordSession
        waitFor("match tab's preview") { camera.isPreviewing }

        open("message")
        // Checked right after the switch with no idling, so the preview must stop during the tab
        // change itself.
        instrumentation.runOnMainSync { assertFalse(camera.isPreviewing) }
        instrumentation.runOnMainSync {
            layOut(chats.fragment!!.requireView()).findViewById<RecyclerView>(com.im.hide.R.id.recycler_tab_layout).getChildAt(1).performClick()
        }
        // The expected order is the reverse of the order in which the likes were sent.
        waitFor("I like", { iLike() }) { it == listOf("Asha", "Maya") }

        open("goddess")
        // One second of looper time lets any reload posted by the tab switch run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // containsAll rather than equality, since the list may hold other anchors as well.
        instrumentation.runOnMainSync { assertTrue(anchors().containsAll(listOf("Asha", "Maya"))) }
        instrumentation.runOnMainSync { assertEquals(View.VISIBLE, float()!!.visibility) }
        open("message")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The liked list must keep the same order after the return.
        instrumentation.runOnMainSync { assertEquals(listOf("Asha", "Maya"), iLike()) }
        open("matching")
        // Returning to the matching tab must restart the same VideoRecordSession that was read
        // earlier.
        instrumentation.runOnMainSync { assertTrue(camera.isPreviewing) }
    }
}
