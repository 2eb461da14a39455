package com.dorvarex.live

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.dorvarex.live.video.LiveRoomMatchSucceedFragment
import com.dorvarex.live.video.VideoFragment
import com.dorvarex.guestclient.R
import com.dorvarex.live.bean.UserMatchUnicast
import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.service.api.event.UnicastMessage
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RandomMatchTest {

    /** Another device: the anchor's app asks the server as the anchor. */
    private fun asAnchor(uid: Long, serverName: String, funcName: String) {
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        ServiceBackend.handle(ServiceBackend.Call(uid, serverName, funcName, request, emptyMap()))
    }

    @Test
    fun aGuestsRandomMatchIsPairedWithTheWaitingAnchor() {
        // The match goes on in the room, which searches until the server connects them.
        val live = GuestStart.searchRandomMatch()
        // The search screen's title counts the seconds searched.
        val title = { live.childFragmentManager.findFragmentByTag("match_fragment_tag")?.view?.findViewById<TextView>(R.id.lookTitleTv)?.text?.toString() }
        AnchorAppLogin.runClockUntil("search title") { title()?.endsWith("1s") == true }
        assertEquals("Looking for someone to chat with… 1s", title())
        val guest = AuthState.getUid()
        switchToGoddessMatches(live, guest)
        val requestId = waitFor("match asked", { GuestArea.requests.values.firstOrNull { it.uid == guest }?.id }) { it != null }!!
        val pushes = CopyOnWriteArrayList<UnicastMessage>()
        RxBus.getDefault().toObservable(UnicastMessage::class.java).subscribe { pushes.add(it) }
        // The match-success card closes by itself (on a timer, or once the anchor is linked): each card shown is recorded.
        val shown = AnchorAppLogin.recordShown(live)

        // The anchor starts waiting on her device; the next round pairs them.
        asAnchor(500002L, "callme_anchor", "startWait")
        val match = waitFor("paired", { GuestArea.matches[requestId] }) { it != null }!!
        assertEquals(500002L, match.anchorUid)
        val connect = waitFor("connect", { pushes.firstOrNull { it.funcName == "connect" } }) { it != null }!!
        val unicast = Gson().fromJson(Broadcast.BroadcastMessage.parseFrom(connect.data).data, UserMatchUnicast::class.java)
        assertEquals(requestId, unicast.id)
        assertEquals(500002L, unicast.connectUserInfo.uid)
        // The room shows the match-success card, the video area and the control bar.
        AnchorAppLogin.runClockUntil("match-success card") { shown.any { it.tag == "match_success_fragment_tag" } }
        val card = shown.first { it.tag == "match_success_fragment_tag" }
        assertEquals(LiveRoomMatchSucceedFragment::class.java, card.javaClass)
        // It shows her age and region.
        waitFor("card's details", { card.view?.findViewById<TextView>(com.dorvarex.live.R.id.userInfoTv)?.text?.toString() }) { it == "\u00b726\u00b7PH" }
        waitFor("video area", { live.childFragmentManager.findFragmentByTag("VideoFragment") as? VideoFragment }) { it?.view != null }
        val bar = waitFor("control bar", { live.childFragmentManager.fragments.firstOrNull { it is AboveVideoButtonsFragment } }) { it?.view != null }!!
        assertEquals(View.VISIBLE, bar.requireView().findViewById<View>(R.id.sendGiftIcon).visibility)
        asAnchor(500002L, "callme_anchor", "stopWait")
    }

    /**
     * The search's switch to goddess matches: without their price in coins the recharge is offered and
     * the search goes on as it was; with it, the search's match request is replaced by a goddess one.
     */
    private fun switchToGoddessMatches(live: Fragment, guest: Long) {
        val first = waitFor("match asked", { GuestArea.requests.values.firstOrNull { it.uid == guest }?.id }) { it != null }!!
        val search = live.childFragmentManager.findFragmentByTag("match_fragment_tag")!!
        val switch = search.requireView().findViewById<View>(R.id.femaleView)
        val searching = { GuestArea.requests.values.filter { it.uid == guest } }
        val instrumentation = InstrumentationRegistry.getInstrumentation()

        // A new guest has no coins for a goddess match: the recharge is offered and the search goes on as it was.
        instrumentation.runOnMainSync { switch.performClick() }
        val recharge = waitFor("recharge offer", { search.childFragmentManager.findFragmentByTag("RechargeCoinsDialog") as? DialogFragment }) { it?.view != null }!!
        assertEquals(listOf(first), searching().map { it.id })
        instrumentation.runOnMainSync { recharge.dismissAllowingStateLoss() }

        // With the coins a goddess match costs, the switch replaces the search's match with a goddess match.
        TurnoverArea.setBalance(guest, 20)
        instrumentation.runOnMainSync { switch.performClick() }
        waitFor("switched", { ShadowToast.getTextOfLatestToast() }) { it == search.getString(R.string.match_select_female_success) }
        val now = searching().single()
        assertNotEquals(first, now.id)
        assertEquals(1, now.type)
        assertEquals(View.INVISIBLE, search.requireView().findViewById<View>(R.id.constraintLayout).visibility)
    }
}
