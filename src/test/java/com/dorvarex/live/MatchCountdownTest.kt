/*
 * Robolectric test of the anchor's room after a match. The matched guest's app, driven straight
 * through ServiceBackend under uid 600002, enters the room the server gave him and goes live
 * there. The anchor's control bar then shows a 60-second countdown and the skip button. The main
 * looper's clock is advanced in steps to check that the waiting hint appears only near the end,
 * and that when the minute runs out the room asks for a new match and shows the search fragment.
 */
package com.dorvarex.live

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.hostmatch.AnchorMatchTest
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MatchCountdownTest {

    /** A call Omar's app sends to the servers. */
    private fun asOmar(server: String, function: String, request: MessageNano) =
        ServiceBackend.handle(ServiceBackend.Call(600002L, server, function, MessageNano.toByteArray(request), emptyMap()))

    /**
     * Advances the main looper's clock, running every task due within that many seconds; in
     * instrumentation looper mode this is how the countdown's timers fire in the test.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun onceTheMatchedUserIsOnTheMicTheAnchorsRoomCountsDownAMinuteAndThenSearchesForTheNextMatch() {
        val live = AnchorMatchTest.matchedRoom()
        // Omar's app goes live in the room the server handed him, which her room watches.
        val room = GuestArea.matches.values.first { it.guestUid == 600002L }.sid
        asOmar("lpfChannel", "entranceChannelV2", LpfChannel.EntranceChannelV2Req().apply { uid = 600002L; sid = room; op = 1 })
        asOmar("lpfMedia", "startLive", LpfMedia.StartLiveReq().apply { sid = room; liveBzType = 2 })
        val bar = live.childFragmentManager.fragments.first { it is AboveVideoButtonsFragment }.requireView()
        val remain = bar.findViewById<TextView>(R.id.remain_time)
        waitFor("countdown", { remain.visibility }) { it == View.VISIBLE }
        assertEquals("60s left", remain.text.toString())
        waitFor("skip button", { bar.findViewById<View>(R.id.skip_bt).visibility }) { it == View.VISIBLE }

        // The last ten seconds show that she waits for the user.
        idle(48)
        // 48 s after the countdown was seen, about 12 s of the minute remain, so the hint is still
        // hidden; 3 s more (about 9 s left) must show it.
        assertEquals(View.GONE, bar.findViewById<View>(R.id.waiting_user_invite_live).visibility)
        idle(3)
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.waiting_user_invite_live).visibility)
        // No request from uid 500001 exists yet, so a request seen later can only come from the
        // countdown running out.
        assertFalse(GuestArea.requests.values.any { it.uid == 500001L })

        // Nobody asked her for a call in time: her room searches for the next match.
        idle(10)
        // The last 10 s pass the 60 s mark, after which the request from uid 500001 must appear.
        waitFor("next match asked", { GuestArea.requests.values.any { it.uid == 500001L } }) { it }
        waitFor("searching", { live.childFragmentManager.findFragmentByTag("match_fragment_tag") }) { it?.isAdded == true }
        assertEquals(View.GONE, remain.visibility)
    }
}
