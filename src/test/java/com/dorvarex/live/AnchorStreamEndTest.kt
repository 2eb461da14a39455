package com.dorvarex.live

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
        val live = GuestStart.searchRandomMatch()
        val guest = AuthState.getUid()
        val shown = AnchorAppLogin.recordShown(live)
        asMaya("callme_anchor", "startWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
        val sid = waitFor("paired", { GuestArea.matches.values.firstOrNull { it.guestUid == guest }?.sid }) { it != null }!!
        AnchorAppLogin.runClockUntil("match-success card") { shown.any { it.tag == "match_success_fragment_tag" } }

        // Maya's app goes live in the match's room, on the media stream the server hands her.
        val media = asMaya("lpfMedia", "getLiveParameters", LpfMedia.GetLiveParametersReq().apply { liveBzType = 2; bzSid = "" },
            LpfMedia.GetLiveParametersResp())
        asMaya("lpfMedia", "startLiveV2", LpfMedia.StartLiveV2Req().apply {
            liveBzType = 2; bzSid = sid.toString(); mediaStreamId = media.mediaStreamId }, LpfMedia.StartLiveV2Resp())
        val room = live.requireActivity()
        val viewModel = ViewModelProviders.of(room).get(LiveViewModel::class.java)
        waitFor("both in the room", { viewModel.linkUserData.value?.uid }) { it == MAYA }
        waitFor("his stream in her room") { guest in LivePlatformArea.rooms[sid]!!.streams }
        val skip = { room.supportFragmentManager.fragments.firstOrNull { it is SkipToNextDialog } }
        assertTrue(skip() == null)

        // Her app ends her stream: his room offers the skip to the next match.
        asMaya("lpfMedia", "endLiveV2", LpfMedia.EndLiveV2Req().apply {
            mediaStreamId = media.mediaStreamId; mediaStreamUid = media.mediaStreamUid }, LpfMedia.EndLiveV2Resp())
        val dialog = waitFor("skip to the next match", skip) { it?.view != null }!!

        // He skips: his stream leaves her room and he asks for the next match.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { dialog.requireView().findViewById<View>(R.id.skip_bt).performClick() }
        waitFor("next match asked") { GuestArea.requests.values.any { it.uid == guest } }
        assertTrue(guest !in LivePlatformArea.rooms[sid]!!.streams)
        asMaya("callme_anchor", "stopWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
    }

    companion object {
        const val MAYA = 500002L
    }
}
