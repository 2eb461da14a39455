/*
 * Robolectric test of a paid call, from the guest's home list to the anchor's page, the ringing
 * room, the link-up and the end of the call. The guest's side is driven by clicks posted to the
 * main thread. The anchor's app is replaced by direct ServiceBackend calls sent under the ASHA
 * uid, in the order accept-auth, reply, start live. Activities are built by hand from the intents
 * Robolectric records, and their lifecycles are stepped in the order the system would use.
 * Afterwards the server-side stores (LiveArea, HostHomeArea, LivePlatformArea) are checked for the
 * rating, the notice and the streams.
 */
package com.dorvarex.live

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.evaluteanchor.EvaluateAnchorDialog
import com.dorvarex.guestclient.live.LiveRoomInviteFragment
import com.dorvarex.guestclient.live.dialog.CallAbortTipDialog
import com.dorvarex.hostclient.home.ContactGetDialog
import com.dorvarex.live.dialog.LiveEndDialog
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.google.protobuf.nano.MessageNano
import com.selnovel.live.gift.dialog.RechargeCountDownDialog
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.HostHomeArea
import tv.athena.service.backend.LiveArea
import tv.athena.service.backend.LivePlatformArea
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserCallsAnchorTest {

    /**
     * Used to run clicks and lifecycle steps on the main thread, which in instrumentation looper
     * mode is separate from the test thread.
     */
    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Its shadow receives the permission grants and records activities started through the
     * application context.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Asha's app, on her phone, sends this to the server. */
    private fun <T : MessageNano> asAsha(server: String, func: String, request: MessageNano, answer: T): T =
        MessageNano.mergeFrom(answer, ServiceBackend.handle(ServiceBackend.Call(ASHA, server, func, MessageNano.toByteArray(request), emptyMap())))

    /**
     * Wraps the JSON string in a CommonPbRequest's data field, sends it as ASHA, and returns only
     * the response code; the test reads 0 as success.
     */
    private fun asAsha(server: String, func: String, json: String) =
        asAsha(server, func, CommonPbConfig.CommonPbRequest().apply { data = json }, CommonPbConfig.CommonPbResponse()).code

    @Test
    fun aUserCallsAnAnchorFromHerPageLeavesRatesHerAndIsOfferedWhatsApp() {
        // The three runtime permissions are granted on the application before any screen opens, so
        // later permission checks on the call path find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = GuestStart.openUserHome()
        val user = AuthState.getUid()
        // A minute of Asha's time is paid for.
        ServiceBackend.store.user(user)!!.addProperty("balance", 60)
        // The list is looked up again and passed through layOut on every read, so each poll sees
        // the rows laid out at that moment.
        val list = { home.findViewById<RecyclerView>(com.dorvarex.guestclient.R.id.rv_anchor_list).also { layOut(it) } }
        // Only rows currently laid out are searched; the polling repeats until a row whose name
        // matches appears.
        val asha = waitFor("Asha listed", { (0 until list().childCount).map { list().getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(com.dorvarex.guestclient.R.id.tv_name)?.text == "Asha" } }) { it != null }!!
        instrumentation.runOnMainSync { asha.performClick() }
        lateinit var pageController: ActivityController<PersonalPageActivity>
        // Robolectric records the page's intent but does not launch it, so the page activity is
        // built from that intent and taken through setup.
        instrumentation.runOnMainSync { pageController = Robolectric.buildActivity(PersonalPageActivity::class.java, shadowOf(home).nextStartedActivity).setup() }
        val page = pageController.get()
        val call = { page.findViewById<View>(com.dorvarex.callme.personal.R.id.v_ll_bg_video_call) }
        waitFor("her page", { call()?.visibility }) { it == View.VISIBLE }
        // The video-call button must be visible before the click, because the page fills in after
        // its data loads.
        instrumentation.runOnMainSync { call().performClick() }

        // The call opens a room that rings for her.
        val roomIntent = waitFor("room", { shadowOf(app).nextStartedActivity }) { it?.component?.className == LiveActivity::class.java.name }!!
        lateinit var roomController: ActivityController<LiveActivity>
        // The page is paused before the room is built, as when a new activity comes to the front.
        instrumentation.runOnMainSync {
            pageController.pause()
            roomController = Robolectric.buildActivity(LiveActivity::class.java, roomIntent).setup()
        }
        val room = roomController.get()
        // The live fragment must have a view before its child fragments can be looked up.
        val live = waitFor("room", { room.supportFragmentManager.findFragmentByTag("callme_live_fragment_tag") }) { it?.view != null }!!
        waitFor("ringing", { live.childFragmentManager.findFragmentByTag("invite_fragment_tag") }) { it is LiveRoomInviteFragment }
        // Back asks whether to hang up, in words; Cancel keeps the call.
        instrumentation.runOnMainSync { room.onBackPressedDispatcher.onBackPressed() }
        // Cancel and Go away are the dialog's two choices; Cancel closes it, and the ringing and
        // the room stay.
        val abort = ShadowDialog.getLatestDialog() as CallAbortTipDialog
        assertEquals(listOf("Cancel", "Go away"), listOf(R.id.tv_cancel, R.id.tv_go_away).map { abort.findViewById<TextView>(it)!!.text.toString() })
        instrumentation.runOnMainSync { abort.findViewById<View>(R.id.tv_cancel)!!.performClick() }
        // The user's stream starts in the room the server gave the call.
        val sid = waitFor("user live", { LivePlatformArea.rooms.values.firstOrNull { user in it.streams }?.sid }) { it != null }!!
        // It rings on past the busy tip's count (3 s): the call's wait has not ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After 5 s, more than the busy tip's 3 s count, the room must still be open.
        assertFalse(room.isFinishing)

        // Asha's app takes the call: she may, her stream starts in the room, and she accepts.
        assertEquals(0, asAsha("callme_api", "acceptInviteAuth", "{\"uid\":$user,\"sid\":$sid}"))
        // The reply names the inviting user by uid and room id.
        val me = LpfLiveinterconnect.LiveInterconnectInfo().apply { this.user = LpfUser.UserInfo().apply { uid = user }; this.sid = sid }
        // The reply is sent again on each poll until the server answers with code 0, so it cannot
        // run ahead of the invite.
        waitFor("accepted", { asAsha("lpfMedia", "replyInviteLiveInterconnect", LpfLiveinterconnect.ReplyInviteLiveInterconnectReq().apply {
            this.sid = sid; isAccept = true; replyInviteUserInfo = me; businessType = 1 }, LpfLiveinterconnect.ReplyInviteLiveInterconnectResp()).code }) { it == 0 }
        // The room id goes out as a string in bzSid.
        asAsha("lpfMedia", "startLiveV2", LpfMedia.StartLiveV2Req().apply { bzSid = sid.toString(); liveBzType = 1; mediaType = 2 }, LpfMedia.StartLiveV2Resp())
        val viewModel = ViewModelProviders.of(room).get(LiveViewModel::class.java)
        // linkUserData holding ASHA's uid shows the room has linked her in.
        waitFor("both in the room", { viewModel.linkUserData.value?.uid }) { it == ASHA }
        // Once she is in, the ringing screen goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("ringing over", { live.childFragmentManager.findFragmentByTag("invite_fragment_tag") }) { it == null }
        assertFalse(room.isFinishing)
        // One paid minute is left: the low-balance countdown shows; its close hides it.
        val bar = live.childFragmentManager.fragments.first { it is AboveVideoButtonsFragment }
        // The balance of 60 set earlier covers one minute, so the low-balance countdown appears
        // inside the control bar's own fragment manager.
        val countDown = waitFor("low-balance countdown", { bar.childFragmentManager.findFragmentByTag(RechargeCountDownDialog.TAG)?.view }) { it != null }!!
        instrumentation.runOnMainSync { countDown.findViewById<View>(R.id.close).performClick() }
        // Close hides the countdown's view, but its fragment stays in place.
        assertEquals(View.GONE, countDown.findViewById<View>(R.id.count_down_dialog).visibility)

        // The user leaves through the end dialog and rates her: not satisfied, for a reason the server lists.
        instrumentation.runOnMainSync { room.onBackPressedDispatcher.onBackPressed() }
        assertEquals("Do you want to leave this call?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_msg).text.toString())
        // Go away on the end dialog ends the call and starts the rating flow.
        instrumentation.runOnMainSync { (ShadowDialog.getLatestDialog() as LiveEndDialog).findViewById<View>(R.id.tv_go_away)!!.performClick() }
        // The form fetched at login comes up over the rating panel, for Asha; the user closes it.
        val evaluate = waitFor("evaluation", { live.childFragmentManager.findFragmentByTag("EvaluateAnchorDialog") }) { it?.view != null }!!
        // anchorId is private, so it is read by reflection to check that the form is for ASHA.
        assertEquals(ASHA, EvaluateAnchorDialog::class.java.getDeclaredField("anchorId").apply { isAccessible = true }.get(evaluate))
        instrumentation.runOnMainSync { evaluate.requireView().findViewById<View>(R.id.close_icon).performClick() }
        waitFor("evaluation closed", { live.childFragmentManager.findFragmentByTag("EvaluateAnchorDialog") }) { it == null }
        val assess = waitFor("rating", { live.childFragmentManager.findFragmentByTag("AssessMatchMakerFragment") }) { it?.view != null }!!.requireView()
        val labels = assess.findViewById<ViewGroup>(R.id.rv_labels)
        // The reason labels come from the server, so they are awaited before one is clicked.
        waitFor("reasons", { labels.childCount }) { it > 0 }
        // Not satisfied, then the second label (index 1), then submit, all in one main-thread
        // task; the stored reason below shows that label is "No sound".
        instrumentation.runOnMainSync {
            assess.findViewById<View>(R.id.tv_not_satisfied).performClick()
            labels.getChildAt(1).performClick()
            assess.findViewById<View>(R.id.bt_submit).performClick()
        }
        waitFor("room closed", { room.isFinishing }) { it }
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast())
        // Exactly one stored rating may come from this user; its target and reason are checked
        // against what was clicked.
        val rating = LiveArea.evaluations.single { it.get("uid").asLong == user }
        assertEquals(ASHA, rating.get("toUid").asLong)
        assertEquals("No sound", rating.get("reason")?.asString)

        // As the system does: her page comes back and the room is destroyed; the WhatsApp prompt shows on the page.
        instrumentation.runOnMainSync { roomController.pause(); pageController.resume(); roomController.stop().destroy() }
        waitFor("WhatsApp prompt", { ShadowDialog.getLatestDialog() }) { it is ContactGetDialog && it.isShowing }
        // The server must have recorded exactly one showing of the prompt for this user.
        waitFor("prompt told to the server", { HostHomeArea.noticesShown[user] }) { it == 1 }
        instrumentation.runOnMainSync { pageController.pause().stop().destroy() }
    }

    companion object {
        /**
         * The anchor's uid, used both for her server calls and in the checks on the link-up and
         * the rating.
         */
        const val ASHA = 500001L
    }
}
