package com.dorvarex.callme.hostmatch

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.dorvarex.live.video.LiveRoomMatchSucceedFragment
import com.dorvarex.live.video.VideoFragment
import com.google.protobuf.nano.MessageNano
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.LivePlatformArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorMatchTest {

    @After
    fun endMatches() {
        GuestArea.matches.values.removeIf { it.anchorUid == 500001L }
    }

    @Test
    fun anAnchorsTapOnTheMatchTabIsPairedWithAUsersRandomMatchInHerRoom() {
        matchedRoom()
    }

    companion object {
        /** From the anchor app's start: her tap on the match tab and Omar's random match on his phone pair them in her room. */
        fun matchedRoom(): Fragment {
            val instrumentation = InstrumentationRegistry.getInstrumentation()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
            val tab = waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment }!!
            val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!
            instrumentation.runOnMainSync { pre.requireView().performClick() }
            // Her own match call waits for a user's.
            waitFor("her match request", { GuestArea.requests.values.any { it.uid == 500001L } }) { it }
            // She waits in the room, which searches.
            val room = AnchorAppLogin.nextScreen(LiveActivity::class.java)
            val live = waitFor("room", { room.supportFragmentManager.findFragmentByTag("callme_live_fragment_tag") }) { it?.view != null }!!

            val shown = AnchorAppLogin.recordShown(live)
            // Omar, on his phone, asks for a random match.
            ServiceBackend.handle(ServiceBackend.Call(600002L, "callme_api", "startUserMatch",
                MessageNano.toByteArray(CommonPbConfig.CommonPbRequest()), emptyMap()))
            waitFor("paired", { GuestArea.matches.values.any { it.anchorUid == 500001L && it.guestUid == 600002L } }) { it }
            // Her room shows the match-success card (posted 50 ms after the push), the video area and the control bar.
            AnchorAppLogin.runClockUntil("match-success card") { shown.any { it is LiveRoomMatchSucceedFragment } }
            waitFor("video area", { live.childFragmentManager.findFragmentByTag("VideoFragment") }) { it is VideoFragment && it.view != null }
            waitFor("control bar", { live.childFragmentManager.fragments.firstOrNull { it is AboveVideoButtonsFragment } }) { it?.view != null }
            // She is live in the room the server handed Omar, so both sides are in one channel.
            val sid = GuestArea.matches.values.first { it.anchorUid == 500001L }.sid
            waitFor("her stream in his room", { LivePlatformArea.rooms[sid]?.streams?.keys }) { it?.contains(500001L) == true }
            return live
        }
    }
}
