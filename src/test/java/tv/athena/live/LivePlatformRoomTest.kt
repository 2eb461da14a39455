/*
 * Each test logs in as a guest, builds the room's component manager on the main thread and drives
 * it. It then inspects LivePlatformArea and GuestArea to see what the backend recorded. Calls made
 * as the anchor go straight into ServiceBackend.handle as nano protobuf bytes, and the answer is
 * merged into a response message. After each step the main looper is advanced by one simulated
 * second so pushes and callbacks land before the assertions. The last test starts from a random
 * match instead and reads the chat list from the room's control bar.
 */
package tv.athena.live

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.live.athena.ComponentRegistry
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfChatroom
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.manager.LiveRoomComponentManager
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener
import tv.athena.live.ui.resources.R
import com.dorvarex.live.R as LR
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.LivePlatformArea
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

/**
 * A guest in an anchor's room, through the live platform's own API as the live room calls it:
 * the room's components loaded by name (as ComponentRegistry lists them), the channel service, the
 * broadcast, watch and link-mic APIs. The anchor on the other device is played by calling the
 * backend as the anchor.
 */
@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LivePlatformRoomTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * Keeps the last success in data and the last failure in error. A test reads the one it
     * expects with !!, so the other outcome makes it fail.
     */
    private class Result<T> : IDataCallback<T> {
        var data: T? = null
        var error: Pair<Int, String>? = null
        override fun onDataLoaded(result: T) { data = result }
        override fun onDataNotAvailable(errorCode: Int, desc: String) { error = errorCode to desc }
    }

    /**
     * Advances the main looper's clock by the given seconds, running everything queued within that
     * time.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The splash logs the device in as a guest. */
    private fun loginAsGuest(): Long {
        GuestStart.logIn()
        assertTrue(AuthState.isLogin())
        return AuthState.getUid()
    }

    /**
     * Picks the first stored user that the store counts as an anchor. In these tests that uid is
     * also used as the room's sid.
     */
    private fun anchor(): Long = ServiceBackend.store.users.values.first { ServiceBackend.store.isAnchor(it) }.get("uid").asLong

    /** The room's components, loaded by ComponentRegistry and created as the live room's view model does. */
    private fun openRoom(sid: Long, uid: Long): LiveRoomComponentManager {
        lateinit var manager: LiveRoomComponentManager
        instrumentation.runOnMainSync {
            // The manager is created and activateThunderHandle is called inside the same
            // main-thread block.
            manager = ComponentRegistry.createComponentManager(sid, uid)
            manager.activateThunderHandle()
        }
        return manager
    }

    private fun enter(uid: Long, sid: Long): Result<IChannelService.EnterChannelResult> {
        val entered = Result<IChannelService.EnterChannelResult>()
        instrumentation.runOnMainSync {
            // Empty strings fill the remaining arguments. The result reaches entered, and is read
            // only after idle().
            AxisHub.getService(IChannelService::class.java)!!.entranceChannel(uid, "", sid, "", "", "", "", entered)
        }
        idle()
        return entered
    }

    /** A call the anchor's app sends to the live servers. */
    private fun <T : MessageNano> asUser(uid: Long, server: String, function: String, request: MessageNano, response: T): T {
        // The request is encoded to bytes and handled directly with no extra headers, so the
        // answer is in hand at once. idle() then lets any pushes the call caused reach the guest
        // before the answer is decoded.
        val answer = ServiceBackend.handle(ServiceBackend.Call(uid, server, function, MessageNano.toByteArray(request), emptyMap()))
        idle()
        // mergeFrom fills the given response, so callers pass a fresh instance of the expected
        // type.
        return MessageNano.mergeFrom(response, answer)
    }

    @Test
    fun guestEntersAnAnchorsRoomSeesHerStreamAndLeaves() {
        val uid = loginAsGuest()
        val sid = anchor()
        val manager = openRoom(sid, uid)
        val broadcast = manager.getComponent(IBroadcastComponentApi::class.java)!!
        val watch = manager.getComponent(WatchComponentApi::class.java)!!
        // Every stream change is recorded with its status, so the anchor's entry can be found by
        // bzUid later.
        val streams = ArrayList<Pair<LiveStatus, LineStreamInfo>>()
        instrumentation.runOnMainSync {
            watch.setMicInfoListener { it.onStreamChange { _, status, _, info -> streams.add(status to info) } }
        }
        val media = object : ThunderEventListener() {
            val joined = ArrayList<String>()
            val playing = ArrayList<String>()
            override fun onUserJoined(uid: String, elapsed: Int) { joined.add(uid) }
            override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) { playing.add(uid) }
        }
        // Registered before entering, so the media room's join and play events for the anchor are
        // caught.
        broadcast.registerAbsThunderEventListener(media)

        // Channel entrance: the channel server lets the guest in, the media room is joined.
        val entered = enter(uid, sid)
        assertEquals(0, entered.data!!.code)
        assertTrue(uid in LivePlatformArea.rooms[sid]!!.members)
        // The media stream id is the sid written as text.
        assertEquals(sid.toString(), manager.commonViewModel.getMediaStreamId())

        // Start live: the media parameters, then the stream bound to the room.
        val prePublished = Result<Int>()
        val bound = Result<Int>()
        // Live type 2 is used again in bindLiveInfo, and is the type later checked on the
        // heartbeat.
        instrumentation.runOnMainSync { broadcast.prePublishStream(uid, 2, "", prePublished) }
        idle()
        assertEquals(0, prePublished.data)
        instrumentation.runOnMainSync {
            broadcast.bindLiveInfo(StartLiveParams(liveBzType = 2, targetSid = sid.toString(), callback = bound))
        }
        idle()
        assertEquals(0, bound.data)
        assertEquals(sid, manager.commonViewModel.getSid())
        // After binding, the backend holds a heartbeat for the guest that carries live type 2.
        assertEquals(2, LivePlatformArea.heartbeats[uid]!!.type)

        // Room info: the guest's own stream is on a mic position.
        assertEquals(uid, watch.getMicInfos()!!.values.single().user.uid)

        // The anchor starts her stream on her device; the room info broadcast and the media room tell the guest.
        asUser(sid, "lpfMedia", "startLiveV2",
            LpfMedia.StartLiveV2Req().apply { bzSid = sid.toString(); mediaStreamId = sid.toString(); liveBzType = 2; mediaType = 3 },
            LpfMedia.StartLiveV2Resp())
        // Takes the latest change for the anchor's uid, because the list may also hold entries for
        // the guest's own stream.
        val anchorStream = streams.last { it.second.bzUid == sid }
        assertEquals(LiveStatus.LIVING, anchorStream.first)
        // The media room reports the anchor joining under her uid as a string, which equals the
        // sid here.
        assertEquals(listOf(sid.toString()), media.joined)
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        // Attaching a view to the anchor's stream is what leads to the remote video play event
        // checked next.
        instrumentation.runOnMainSync { watch.setThunderPlayerView(container, anchorStream.second) }
        idle()
        assertEquals(listOf(sid.toString()), media.playing)

        // Leave: the channel server lets the guest out, her stream ends, the heartbeat stops.
        instrumentation.runOnMainSync { AxisHub.getService(IChannelService::class.java)!!.leaveChannel(uid, sid) }
        idle()
        assertTrue(uid !in LivePlatformArea.rooms[sid]!!.members)
        // After the guest leaves, only one stream remains, keyed by the anchor's uid, which is the
        // sid.
        assertEquals(setOf(sid), LivePlatformArea.rooms[sid]!!.streams.keys)
        val beats = LivePlatformArea.heartbeats[uid]!!.count
        // Ten and a half real seconds followed by idle() give a periodic heartbeat room to fire
        // again. An unchanged count means the heartbeat stopped.
        Thread.sleep(10_500)
        idle()
        assertEquals(beats, LivePlatformArea.heartbeats[uid]!!.count)
        // Tears the components down on the main thread, where they were created.
        instrumentation.runOnMainSync { manager.deInitComponent() }
    }

    @Test
    fun joiningAChannelThatDoesNotExistIsReportedToTheCaller() {
        val uid = loginAsGuest()
        // 1000 above the largest stored uid gives a sid that no stored user has.
        val missing = ServiceBackend.store.users.keys.max() + 1000
        openRoom(missing, uid)
        // Uses ?. because the guest may have no heartbeat yet; null both before and after also
        // passes.
        val beats = LivePlatformArea.heartbeats[uid]?.count
        val entered = enter(uid, missing)
        assertNull(entered.data)
        assertEquals(ServiceBackend.CODE_NOT_FOUND, entered.error!!.first)
        // No heartbeat started for a channel not entered.
        assertEquals(beats, LivePlatformArea.heartbeats[uid]?.count)
    }

    @Test
    fun theRoomTypeChangesForEveryoneInTheRoomOnlyFromInside() {
        val uid = loginAsGuest()
        val sid = anchor()
        val manager = openRoom(sid, uid)
        val broadcast = manager.getComponent(IBroadcastComponentApi::class.java)!!
        val watch = manager.getComponent(WatchComponentApi::class.java)!!
        val types = ArrayList<Int>()
        instrumentation.runOnMainSync { watch.setRoomInfoListener { it.onLiveBzTypeChange { type -> types.add(type) } } }

        // Before the guest is in a room there is no sid to change.
        val outside = Result<LpfMedia.ChangeLiveRoomTypeResp>()
        // The -1 is checked without any idle(), so it was returned right away, without waiting for
        // the backend.
        instrumentation.runOnMainSync { broadcast.changeLiveRoomType(LiveRoomTypeParams(3, 1, 1), outside) }
        assertEquals(-1, outside.error!!.first)

        enter(uid, sid)
        val changed = Result<LpfMedia.ChangeLiveRoomTypeResp>()
        // The first parameter, 3, is the type then expected both in the backend's room and at the
        // listener.
        instrumentation.runOnMainSync { broadcast.changeLiveRoomType(LiveRoomTypeParams(3, 1, 1), changed) }
        idle()
        assertEquals(0, changed.data!!.code)
        assertEquals(3, LivePlatformArea.rooms[sid]!!.liveBzType)
        // The listener may have reported other types before; only the newest one has to be 3.
        assertEquals(3, types.last())

        // Another user, not in the room, is refused by the server.
        val stranger = ServiceBackend.store.users.values.first { ServiceBackend.store.isAnchor(it) && it.get("uid").asLong != sid }
        // The stranger is another anchor who never entered this room.
        val refused = asUser(stranger.get("uid").asLong, "lpfMedia", "changeLiveRoomType",
            LpfMedia.ChangeLiveRoomTypeReq().apply { this.sid = sid; targetLiveBzType = 1 }, LpfMedia.ChangeLiveRoomTypeResp())
        assertEquals(LivePlatformArea.CODE_FORBIDDEN, refused.code)
        // The room's type is still 3, so the refused call changed nothing.
        assertEquals(3, LivePlatformArea.rooms[sid]!!.liveBzType)
        // Leaves the channel so the room does not keep the guest as a member.
        instrumentation.runOnMainSync { AxisHub.getService(IChannelService::class.java)!!.leaveChannel(uid, sid) }
        idle()
    }

    @Test
    fun theAnchorAnswersTheGuestsLinkMicInviteOnce() {
        val uid = loginAsGuest()
        val sid = anchor()
        val manager = openRoom(sid, uid)
        val linkMic = manager.getComponent(ILinkMicApi::class.java)!!
        val results = ArrayList<LpfLiveinterconnect.InviteLiveInterconnectResultUnicast>()
        val listener = object : ILinkMicService.LinkMicUnicastListener {
            override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {}
            override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) { results.add(info) }
            override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {}
            override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {}
        }
        // The listener is registered on the link-mic service from AxisHub, not on the room's
        // component, and is removed by hand at the end.
        AxisHub.getService(ILinkMicService::class.java)!!.addLinkMicUnicastListener(listener)
        enter(uid, sid)

        val invited = Result<LpfLiveinterconnect.InviteLiveInterconnectResp>()
        // Both id arguments are the sid, which is also the anchor's uid.
        instrumentation.runOnMainSync { linkMic.sendInviteReq(sid, sid, 1, 1, "", invited) }
        idle()
        assertEquals(0, invited.data!!.code)

        // The anchor accepts on her device; the guest hears the answer.
        val guest = LpfLiveinterconnect.LiveInterconnectInfo().apply {
            // The reply names the invited user by the backend's own user info for the guest.
            user = tv.athena.service.backend.StartArea.lpfUserInfo(ServiceBackend.store.user(uid)!!)
            this.sid = sid
        }
        // A local function, so the identical reply can be sent a second time below.
        fun answer() = asUser(sid, "lpfMedia", "replyInviteLiveInterconnect",
            LpfLiveinterconnect.ReplyInviteLiveInterconnectReq().apply { this.sid = sid; isAccept = true; replyInviteUserInfo = guest },
            LpfLiveinterconnect.ReplyInviteLiveInterconnectResp())
        assertEquals(0, answer().code)
        assertTrue(results.single().isAccept)
        // The result's inviteUserInfo carries the anchor's uid, not the guest's.
        assertEquals(sid, results.single().inviteUserInfo.user.uid)

        // The invite is answered: a second answer finds none.
        assertEquals(ServiceBackend.CODE_NOT_FOUND, answer().code)
        // The refused second reply sends no further result to the guest.
        assertEquals(1, results.size)
        AxisHub.getService(ILinkMicService::class.java)!!.removeLinkMicUnicastListener(listener)
        instrumentation.runOnMainSync { AxisHub.getService(IChannelService::class.java)!!.leaveChannel(uid, sid) }
        idle()
    }

    /** From the program's start: a guest's random match pairs her with the waiting anchor, as RandomMatchTest plays it. */
    private fun matchedRoom(anchor: Long): Fragment {
        // The search returns the live fragment. recordShown begins recording what it shows, so the
        // match-success card can be spotted.
        val live = GuestStart.searchRandomMatch()
        val shown = AnchorAppLogin.recordShown(live)
        // startWait is sent after the guest's search has started. The test then waits until the
        // backend holds a match with this anchor.
        asUser(anchor, "callme_anchor", "startWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
        waitFor("paired") { GuestArea.matches.values.any { it.anchorUid == anchor } }
        // The room takes the match (and its control bar for it) when the server's push comes.
        AnchorAppLogin.runClockUntil("match-success card") { shown.any { it.tag == "match_success_fragment_tag" } }
        // Waits until the live fragment has an AboveVideoButtonsFragment child whose view exists,
        // then returns that child.
        return waitFor("control bar", { live.childFragmentManager.fragments.firstOrNull { it is AboveVideoButtonsFragment } }) { it?.view != null }!!
    }

    @Test
    fun aMessageSentInTheRoomShowsOnEveryMembersPublicScreen() {
        // The same value serves below as both the anchor's uid and the room's sid.
        val sid = 500002L
        val bar = matchedRoom(sid)
        // The anchor enters the channel herself, so the chat room server treats her as a member
        // when she writes.
        asUser(sid, "lpfChannel", "entranceChannelV2", LpfChannel.EntranceChannelV2Req().apply { this.uid = sid; this.sid = sid; op = 1 },
            LpfChannel.EntranceChannelV2Resp())
        // Measures and lays out the RecyclerView at 720 by 1280 on the main thread so that its
        // rows exist. It then reads each row's tv_message text, skipping rows that have none.
        fun shown(): List<String> {
            val list = bar.requireView().findViewById<RecyclerView>(R.id.chat_ry)
            instrumentation.runOnMainSync { list.measure(720, 1280); list.layout(0, 0, 720, 1280) }
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_message)?.text?.toString() }
        }

        // The guest writes in the room's chat input; the anchor, on her device, writes back through the chat room server.
        instrumentation.runOnMainSync { bar.requireView().findViewById<View>(LR.id.openInputMsgIcon).performClick() }
        // The input opens as a dialog, which is the most recently shown one.
        val input = ShadowDialog.getLatestDialog()
        // Forty emoticons fit; the 41st is refused.
        val emoticon = "\uD83D\uDE00"
        instrumentation.runOnMainSync { input.findViewById<EditText>(LR.id.chat_input).apply { setText(emoticon.repeat(40)); append(emoticon) } }
        assertEquals(emoticon.repeat(40), input.findViewById<EditText>(LR.id.chat_input).text.toString())
        instrumentation.runOnMainSync {
            input.findViewById<EditText>(LR.id.chat_input).setText("hi")
            // Send is clicked after the emoticons have been replaced with the short message.
            input.findViewById<View>(LR.id.send_iv).performClick()
        }
        idle()
        val answer = asUser(sid, "lpfChatRoom", "sendChatMessage", LpfChatroom.ChatMessage().apply {
            // The nickName entry in extend is the name the row shows before the message, as in
            // "Anchor: hello".
            this.sid = sid; type = 100; message = "hello"; extend = hashMapOf("nickName" to "Anchor")
        }, LpfChatroom.SendChatMessageResp())
        assertEquals(0, answer.code)
        // Lines appear in send order: the guest's line first, then the anchor's.
        assertEquals(listOf("Ken: hi", "Anchor: hello"), shown())

        // Someone not in the room is refused and shows on no screen.
        val stranger = ServiceBackend.store.users.values.first { ServiceBackend.store.isAnchor(it) && it.get("uid").asLong != sid }
        val refused = asUser(stranger.get("uid").asLong, "lpfChatRoom", "sendChatMessage",
            LpfChatroom.ChatMessage().apply { this.sid = sid; type = 100; message = "spam" }, LpfChatroom.SendChatMessageResp())
        assertEquals(LivePlatformArea.CODE_FORBIDDEN, refused.code)
        // The list is unchanged after the refused message.
        assertEquals(listOf("Ken: hi", "Anchor: hello"), shown())
        // stopWait ends the waiting that matchedRoom started for the anchor.
        asUser(sid, "callme_anchor", "stopWait", CommonPbConfig.CommonPbRequest(), CommonPbConfig.CommonPbResponse())
    }
}
