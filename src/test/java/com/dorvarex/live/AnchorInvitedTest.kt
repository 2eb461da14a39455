package com.dorvarex.live

import android.Manifest
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.live.notify.KeepAliveService
import com.dorvarex.live.video.AcceptLinkMicFragment
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AnchorAppTestRunner::class)
// A process of its own (its own sandbox): rooms that earlier tests left open in the process don't take its call.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorInvitedTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val app = RuntimeEnvironment.getApplication()

    /** Ravi's app, on his phone, calls Asha into his room (or takes the call back). */
    private fun raviCalls(cancel: Boolean = false): LpfLiveinterconnect.InviteLiveInterconnectResp {
        val req = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            sid = RAVI; inviteUid = ASHA; inviteSid = RAVI; businessType = 1; isCancelInvite = cancel
            extend = "{\"inviteMethod\":\"manual\",\"channelPkg\":\"${app.packageName}\"}"
        }
        val answer = ServiceBackend.handle(ServiceBackend.Call(RAVI, "lpfMedia", "inviteLiveInterconnect", MessageNano.toByteArray(req), emptyMap()))
        return MessageNano.mergeFrom(LpfLiveinterconnect.InviteLiveInterconnectResp(), answer)
    }

    private fun daysSinceLastCall(): Long {
        val request = CommonPbConfig.CommonPbRequest().apply { data = "{\"peerUid\":$ASHA}" }
        val answer = ServiceBackend.handle(ServiceBackend.Call(RAVI, "callme_user", "queryLastChatTime", MessageNano.toByteArray(request), emptyMap()))
        return Regex("\"lastChat\":(\\d+)").find(MessageNano.mergeFrom(CommonPbConfig.CommonPbResponse(), answer).data)!!.groupValues[1].toLong()
    }

    private val rooms = ArrayList<ActivityController<LiveActivity>>()

    /** As the system does: a room that finished is destroyed. */
    private fun destroyFinishedRooms() = instrumentation.runOnMainSync {
        rooms.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        rooms.removeIf { it.get().isDestroyed }
    }

    /** The call rings in a room the app opens: the incoming-call screen, and the keep-alive service with the invite. */
    private fun ringing(): AcceptLinkMicFragment {
        // The app drops a room launch within 500 ms of the last one (LiveRoomLauncher, on the wall clock): Ravi calls again as a person would, later.
        Thread.sleep(600)
        assertEquals(0, raviCalls().code)
        val intent = waitFor("room started", { shadowOf(app).nextStartedActivity }) { it?.component?.className == LiveActivity::class.java.name }!!
        lateinit var room: LiveActivity
        instrumentation.runOnMainSync { room = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().also { rooms.add(it) }.get() }
        val live = waitFor("room", { room.supportFragmentManager.findFragmentByTag("callme_live_fragment_tag") }) { it?.view != null }!!
        val keepAlive = waitFor("keep-alive", { shadowOf(app).nextStartedService }) { it?.component?.className == KeepAliveService::class.java.name }!!
        assertEquals(true, keepAlive.getByteArrayExtra("info") != null)
        // The keep-alive service, as the system runs it, shows its notification.
        instrumentation.runOnMainSync { Robolectric.buildService(KeepAliveService::class.java, keepAlive).create().startCommand(0, 1) }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
        assertEquals(app.getString(R.string.notification_title), notification?.extras?.getString(Notification.EXTRA_TITLE))
        return waitFor("ringing", { live.childFragmentManager.fragments.firstOrNull { it is AcceptLinkMicFragment } as AcceptLinkMicFragment? }) { it?.view != null }!!
    }

    @Test
    fun aUsersCallRingsOnTheAnchorsSideAndIsRefusedAcceptedOrClosesAfter45Seconds() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        assertEquals(0L, daysSinceLastCall())

        // Not answered: after 45 seconds the call is refused for her and its room closes.
        val unanswered = ringing()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44))
        assertEquals(false, unanswered.requireActivity().isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("room closed", { unanswered.activity?.isFinishing ?: true }) { it }
        waitFor("unanswered invite closed", { raviCalls(cancel = true).code }) { it == ServiceBackend.CODE_NOT_FOUND }
        destroyFinishedRooms()

        // Refused: the invite is closed, so Ravi has nothing left to take back.
        val first = ringing()
        instrumentation.runOnMainSync { first.requireView().findViewById<View>(R.id.iv_call_off).performClick() }
        waitFor("invite closed", { raviCalls(cancel = true).code }) { it == ServiceBackend.CODE_NOT_FOUND }
        assertEquals(0L, daysSinceLastCall())
        destroyFinishedRooms()

        // Accepted: once the app has her leave to take it, the tap answers it and the call counts.
        val second = ringing()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        instrumentation.runOnMainSync { second.requireView().findViewById<View>(R.id.call_on_svga_imageview).performClick() }
        waitFor("call taken", { daysSinceLastCall() }) { it == 1L }
    }

    @Test
    fun theKeepAliveServiceStartedTwiceListensForItsStopOnceAndNotAfterItEnds() {
        // As the system does with a sticky service: it is restarted with no invite, started again, then ended.
        val service = Robolectric.buildService(KeepAliveService::class.java, null)
        val listeners = { shadowOf(app).getReceiversForIntent(Intent(KeepAliveService.StopPlayMediaAction)).size }
        instrumentation.runOnMainSync { service.create().startCommand(0, 1).startCommand(0, 2) }
        assertEquals(1, listeners())
        instrumentation.runOnMainSync { service.destroy() }
        assertEquals(0, listeners())
    }

    @Test
    fun theKeepAliveServicesSoundIsReleasedWhenTheServiceEnds() {
        // The app is in the background, so the restarted service plays its sound (a second long) until it ends.
        val background = ActivityManager.RunningAppProcessInfo(app.packageName, 1, null).apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(background))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.notify_sound}"), ShadowMediaPlayer.MediaInfo(1000, 0))
        val service = Robolectric.buildService(KeepAliveService::class.java, null)
        instrumentation.runOnMainSync { service.create().startCommand(0, 1) }
        val player = KeepAliveService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service.get()) as MediaPlayer
        assertEquals(true, player.isPlaying)
        instrumentation.runOnMainSync { service.destroy() }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    companion object {
        const val ASHA = 500001L
        const val RAVI = 600001L
    }
}
