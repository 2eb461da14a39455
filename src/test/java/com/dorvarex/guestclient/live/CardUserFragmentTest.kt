/*
 * Drives the guest home's card tab. The test switches the tab host to livecard and takes the card
 * RecyclerView from that tab's fragment. It then works on the card at adapter position 0. The
 * backend's ChatHomeArea.likes must then hold a like under the current uid, and a skip must bring
 * another user's card to the top.
 */
package com.dorvarex.guestclient.live

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.CardUserVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ChatHomeArea
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CardUserFragmentTest {

    @Test
    fun guestLikesTheTopCardThenSkipsIt() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        instrumentation.runOnMainSync {
            // Commits the tab switch at once so that the tab's fragment has a view below.
            home.mTabHost.setCurrentTabByTag("livecard")
            home.supportFragmentManager.executePendingTransactions()
        }
        val cards = home.mTabHost.tabs.first { it.tag == "livecard" }.fragment!!.requireView().findViewById<RecyclerView>(R.id.rv_card)

        // Lays the cards out at 1080x1920 on every poll until position 0 holds a CardUserVH,
        // because the cards arrive after the tab opens.
        fun topCard(): CardUserVH = waitFor("top card", {
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            cards.layout(0, 0, 1080, 1920)
            cards.findViewHolderForAdapterPosition(0) as? CardUserVH
        }) { it != null }!!

        val liked = topCard().cardView
        // What the code fills only for testing stays out of sight.
        assertEquals(View.GONE, liked.findViewById<View>(R.id.tv_test_tag).visibility)
        // The test uid view on the home must stay hidden as well.
        assertEquals(View.GONE, home.findViewById<View>(R.id.user_uid_test).visibility)
        instrumentation.runOnMainSync { liked.findViewById<View>(R.id.love_light_lottie_view).performClick() }
        // Moves the main looper one second ahead so that delayed work from the like finishes
        // before the backend is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // orEmpty turns a missing entry for this uid into a failed contains check instead of a
        // null error.
        assertTrue(ChatHomeArea.likes[AuthState.getUid()].orEmpty().contains(liked.uid))

        instrumentation.runOnMainSync { liked.findViewById<View>(R.id.tv_skip).performClick() }
        // The comparison uses uids, so the skip must bring a different user to the top.
        assertNotEquals(liked.uid, topCard().cardView.uid)
    }
}
