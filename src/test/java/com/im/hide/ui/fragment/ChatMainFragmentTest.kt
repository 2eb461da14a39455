/*
 * Checks the chats tab of a guest user's home. It covers the like-me and I-like lists filled from
 * the backend's seeded likes, the cover and VIP offer shown to a user who is no VIP, and avatar
 * taps that open the other side's personal page. It also checks which thread draws the covered
 * list. Each test seeds ChatHomeArea.likes before opening the tab, then calls openChats before
 * openListTab. Between steps it advances the main looper with idle, so loads and wallet answers
 * land before views are read.
 */
package com.im.hide.ui.fragment

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.hostclient.home.UserHomeActivity
import com.im.hide.R
import com.im.hide.conversation.favorme.FavorMeListFragment
import com.im.hide.conversation.myfavor.MyFavorListFragment
import com.selnovel.live.gift.page.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ChatHomeArea
import tv.athena.service.backend.ServiceBackend
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatMainFragmentTest {

    /**
     * The seeded anchor's uid; its personal page is expected to receive this value under key_uid.
     */
    private val anchor = 500001L

    /**
     * Advances the paused main looper's clock by one second and runs every task due in that
     * window, including posted callbacks and delayed loads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Opens the chats tab of the user home; its pages load, and the wallet tells the VIP state. */
    private fun openChats(home: UserHomeActivity): Fragment {
        // Set inside the main-thread block and read after it; runOnMainSync waits for the block to
        // finish, so the value is in place before the return.
        var chats: Fragment? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            home.mTabHost.setCurrentTabByTag("message")
            // Commits the tab switch's fragment transaction at once, so the fragment looked up
            // next is already attached.
            home.supportFragmentManager.executePendingTransactions()
            chats = home.mTabHost.tabs.first { it.tag == "message" }.fragment
        }
        idle()
        // Throws if the message tab has no fragment.
        return chats!!
    }

    /** The user turns to a list tab of the chats: the second is I-like, the third like-me. */
    private fun openListTab(chats: Fragment, index: Int) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // Lays out the chats view first so the tab strip RecyclerView has child views; without
            // a layout getChildAt finds nothing to click.
            layOut(chats.requireView())
            chats.requireView().findViewById<RecyclerView>(R.id.recycler_tab_layout).getChildAt(index).performClick()
        }
        idle()
    }

    @Test
    fun theLikeMePageListsWhoLikesAUserWhoIsNoVipAndOffersTheVipPage() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // The map holds whom each uid likes: the anchor likes the guest, so the anchor shows up in
        // the guest's like-me list.
        ChatHomeArea.likes[anchor] = linkedSetOf(AuthState.getUid())

        val chats = openChats(home)
        openListTab(chats, 2)

        instrumentation.runOnMainSync {
            // Pager index 2 is the like-me page, matching the tab index passed to openListTab.
            assertEquals(2, chats.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
            // single throws unless exactly one FavorMeListFragment is among the child fragments.
            val likeMe = chats.childFragmentManager.fragments.single { it is FavorMeListFragment } as FavorMeListFragment
            val rows = likeMe.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            layOut(rows)
            // One like was seeded, so exactly one row is expected.
            assertEquals(1, rows.adapter!!.itemCount)
            assertEquals("Asha", rows.getChildAt(0).findViewById<TextView>(R.id.favor_me_nickname).text.toString())
            // The wallet answers that the user is no VIP: the list stays covered and the VIP offer shows.
            assertEquals(View.VISIBLE, likeMe.requireView().findViewById<View>(R.id.blur_view).visibility)
            // The latest dialog is the VIP offer. Clicking bg_confirm starts the VIP activity,
            // which Robolectric records instead of launching.
            val offer = ShadowDialog.getLatestDialog()
            assertTrue(offer.isShowing)
            offer.findViewById<View>(R.id.bg_confirm).performClick()
        }

        // nextStartedActivity takes the recorded intent, and the test builds VipActivity from it
        // so that the intent's extras reach the page.
        val vipPage = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VipActivity::class.java.name, vipPage.component!!.className)
        var vip: VipActivity? = null
        instrumentation.runOnMainSync { vip = Robolectric.buildActivity(VipActivity::class.java, vipPage).setup().get() }
        idle()
        instrumentation.runOnMainSync {
            // The VIP page opens on the backend's introduction of the like-me benefit.
            val pager = vip!!.findViewById<ViewPager>(com.selnovel.live.gift.R.id.vip_viewpager)
            // Of the 4 pages, the page opened from the offer is expected to start on index 3
            // rather than the first.
            assertEquals(4, pager.adapter!!.count)
            assertEquals(3, pager.currentItem)
        }
    }

    @Test
    fun aVipUserTapsTheAvatarOfWhoLikesThemAndSeesTheirPage() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        ChatHomeArea.likes[anchor] = linkedSetOf(AuthState.getUid())
        // The user has bought VIP since the login (for this test only: the guest stays the same user in the next).
        val user = ServiceBackend.store.user(AuthState.getUid())!!
        user.addProperty("vip", true)
        user.addProperty("vipEndTime", 1_900_000_000_000L)
        try {
            val chats = openChats(home)
            openListTab(chats, 2)

            instrumentation.runOnMainSync {
                val likeMe = chats.childFragmentManager.fragments.single { it is FavorMeListFragment } as FavorMeListFragment
                // Nothing covers the list of a VIP.
                assertEquals(View.GONE, likeMe.requireView().findViewById<View>(R.id.blur_view).visibility)
                val rows = likeMe.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                layOut(rows)
                assertEquals("Asha", rows.getChildAt(0).findViewById<TextView>(R.id.favor_me_nickname).text.toString())
                rows.getChildAt(0).findViewById<View>(R.id.avatar).performClick()
            }

            val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(PersonalPageActivity::class.java.name, page.component!!.className)
            // The 0L default makes a missing extra fail the comparison.
            assertEquals(anchor, page.getLongExtra("key_uid", 0L))
        } finally {
            user.remove("vip")
            user.remove("vipEndTime")
        }
    }

    @Test
    fun aUserTapsTheAvatarOfWhomTheyLikeAndSeesTheirPage() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // The reverse of the like-me seed: the guest likes the anchor, so the anchor appears in
        // the I-like list on tab index 1.
        ChatHomeArea.likes[AuthState.getUid()] = linkedSetOf(anchor)
        val chats = openChats(home)
        openListTab(chats, 1)

        instrumentation.runOnMainSync {
            val iLike = chats.childFragmentManager.fragments.single { it is MyFavorListFragment } as MyFavorListFragment
            val rows = iLike.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            layOut(rows)
            assertEquals("Asha", rows.getChildAt(0).findViewById<TextView>(R.id.my_favor_nickname).text.toString())
            rows.getChildAt(0).findViewById<View>(R.id.avatar).performClick()
        }

        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PersonalPageActivity::class.java.name, page.component!!.className)
        assertEquals(anchor, page.getLongExtra("key_uid", 0L))
    }

    @Test
    fun theCoverOfTheLikeMePageDrawsTheListOnTheMainThread() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        ChatHomeArea.likes[anchor] = linkedSetOf(AuthState.getUid())
        // Whether each drawing of the like-me list ran on the main thread.
        val onMain = CopyOnWriteArrayList<Boolean>()
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("message")
            home.supportFragmentManager.executePendingTransactions()
            val chats = home.mTabHost.tabs.first { it.tag == "message" }.fragment!!
            layOut(chats.requireView())
            val likeMe = chats.childFragmentManager.fragments.single { it is FavorMeListFragment }.requireView()
            // The decoration is added before the tab click, in the same main-thread block, so the
            // first draw of the like-me list is already recorded.
            likeMe.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) { onMain.add(Looper.myLooper() == Looper.getMainLooper()) }
            })
            chats.requireView().findViewById<RecyclerView>(R.id.recycler_tab_layout).getChildAt(2).performClick()
        }
        idle()
        // The cover of a user who is no VIP blurs the list under it.
        waitFor("blurred", { onMain.size }) { it > 0 }
        // The wait requires at least one draw. distinct then collapses all recorded flags, so
        // listOf(true) means every draw ran on the main looper.
        assertEquals(listOf(true), onMain.distinct())
    }
}
