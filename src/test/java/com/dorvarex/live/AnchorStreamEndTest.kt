/*
 * Plays out a random match from the guest's side, while the anchor's actions go straight to the
 * backend as Maya. The guest starts a search, and Maya starts waiting and is paired with him. She
 * then goes live in the match's room with the stream parameters the server returns. When she ends
 * that stream, the guest's room must offer SkipToNextDialog. Skipping removes his stream from her
 * room and files a new match request, and a real touch on the search's exit closes the room.
 */
package com.dorvarex.live

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.live.dialog.SkipToNextDialog
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfMedia
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.LivePlatformArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorStreamEndTest {

    /** Maya's app, on her phone, sends this to the server. */
    private fun <T : MessageNano> asMaya(server: String, func: String, request: MessageNano, answer: T): T =
        MessageNano.mergeFrom(answer, ServiceBackend.handle(ServiceBackend.Call(MAYA, server, func, MessageNano.toByteArray(request), emptyMap())))

    @Test
    fun theMatchedAnchorsStreamEndsAndTheGuestSkipsToTheNextMatch() {
        // The returned fragment's activity is the room checked in the rest of the test.
        val live = GuestStart.searchRandomMatch()
        val guest = AuthState.getUid()
        val shown = AnchorAppLogin.recordShown(live)
        asMaya("callme_anchor", "startWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
        // Finds the match whose guestUid is this guest; its sid names the room used below.
        val sid = waitFor("paired", { GuestArea.matches.values.firstOrNull { it.guestUid == guest }?.sid }) { it != null }!!
        // Runs the clock until a fragment tagged match_success_fragment_tag has been shown.
        AnchorAppLogin.runClockUntil("match-success card") { shown.any { it.tag == "match_success_fragment_tag" } }

        // Maya's app goes live in the match's room, on the media stream the server hands her.
        val media = asMaya("lpfMedia", "getLiveParameters", LpfMedia.GetLiveParametersReq().apply { liveBzType = 2; bzSid = "" },
            LpfMedia.GetLiveParametersResp())
        // bzSid is the match's sid as text. The mediaStreamId comes from getLiveParameters, and
        // the same id, with its uid, later ends the stream.
        asMaya("lpfMedia", "startLiveV2", LpfMedia.StartLiveV2Req().apply {
            liveBzType = 2; bzSid = sid.toString(); mediaStreamId = media.mediaStreamId }, LpfMedia.StartLiveV2Resp())
        val room = live.requireActivity()
        // ViewModelProviders.of with the activity gives the model the room shares, whose
        // linkUserData names the linked user.
        val viewModel = ViewModelProviders.of(room).get(LiveViewModel::class.java)
        waitFor("both in the room", { viewModel.linkUserData.value?.uid }) { it == MAYA }
        // Checks the backend's own room state rather than the screen.
        waitFor("his stream in her room") { guest in LivePlatformArea.rooms[sid]!!.streams }
        val skip = { room.supportFragmentManager.fragments.firstOrNull { it is SkipToNextDialog } }
        // No skip dialog exists before the stream ends, so its later appearance follows from the
        // end.
        assertTrue(skip() == null)

        // Her app ends her stream: his room offers the skip to the next match.
        asMaya("lpfMedia", "endLiveV2", LpfMedia.EndLiveV2Req().apply {
            mediaStreamId = media.mediaStreamId; mediaStreamUid = media.mediaStreamUid }, LpfMedia.EndLiveV2Resp())
        val dialog = waitFor("skip to the next match", skip) { it?.view != null }!!

        // He skips: his stream leaves her room and he asks for the next match.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { dialog.requireView().findViewById<View>(R.id.skip_bt).performClick() }
        // A request in GuestArea.requests carrying the guest's uid shows that the next match was
        // asked for.
        waitFor("next match asked") { GuestArea.requests.values.any { it.uid == guest } }
        assertTrue(guest !in LivePlatformArea.rooms[sid]!!.streams)

        // The room searches again; he taps the search's exit at its place on the laid-out screen, and the search closes.
        val search = waitFor("searching again", { live.childFragmentManager.findFragmentByTag("match_fragment_tag") }) { it?.view != null }!!
        val exit = search.requireView().findViewById<View>(R.id.searchExit)
        // Receives the exit's x and y in window coordinates.
        val at = IntArray(2)
        // The decor view is laid out first, so the exit has a size and a position for the touch to
        // aim at.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { AnchorAppLogin.layOut(room.window.decorView); exit.getLocationInWindow(at) }
        assertTrue(exit.width > 0 && exit.height > 0)
        assertFalse(room.isFinishing)
        fun touch(action: Int) = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
            at[0] + exit.width / 2f, at[1] + exit.height / 2f, 0)
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // DOWN then UP at the exit's centre, sent through the decor view, so the touch passes
            // through normal dispatch and reaches whatever view lies at that point.
            room.window.decorView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN))
            room.window.decorView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP))
        }
        waitFor("search closed") { room.isFinishing }
        // Ends the wait Maya began with startWait.
        asMaya("callme_anchor", "stopWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
    }

    companion object {
        /**
         * Maya's uid, used as the caller in every asMaya call.
         */
        const val MAYA = 500002L
    }
}
