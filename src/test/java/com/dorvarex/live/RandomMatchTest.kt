package com.dorvarex.live

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.api.event.UnicastMessage
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ServiceBackend
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RandomMatchTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val app = RuntimeEnvironment.getApplication()

    /** Another device: the anchor's app asks the server as the anchor. */
    private fun asAnchor(uid: Long, serverName: String, funcName: String) {
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        ServiceBackend.handle(ServiceBackend.Call(uid, serverName, funcName, request, emptyMap()))
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aGuestsRandomMatchIsPairedWithTheWaitingAnchor() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = GuestStart.openUserHome()
        val pushes = CopyOnWriteArrayList<UnicastMessage>()
        RxBus.getDefault().toObservable(UnicastMessage::class.java).subscribe { pushes.add(it) }
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("matching")
            home.supportFragmentManager.executePendingTransactions()
        }
        val tab = home.mTabHost.tabs.first { it.tag == "matching" }.fragment!!
        val matchButton = tab.requireView().findViewById<View>(R.id.clickMatchView)

        // A first match asks for the profile the match needs: nickname, birthday and gender.
        instrumentation.runOnMainSync { matchButton.performClick() }
        val edit = waitFor("edit dialog", { tab.childFragmentManager.fragments.firstOrNull { it is DialogFragment } }) { it?.view != null }!!
        instrumentation.runOnMainSync {
            edit.requireView().findViewById<EditText>(R.id.nickNameEt).setText("Ken")
            edit.requireView().findViewById<View>(R.id.birthdayTv).performClick()
            textViews(shadowOf(app).latestPopupWindow.contentView)[1].performClick()
            edit.requireView().findViewById<View>(R.id.genderMaleIv).performClick()
            edit.requireView().findViewById<View>(R.id.confirmTv).performClick()
        }
        waitFor("profile saved", { edit.isAdded }) { !it }

        Thread.sleep(1100)
        instrumentation.runOnMainSync { matchButton.performClick() }
        val guest = AuthState.getUid()
        val requestId = waitFor("match asked", { GuestArea.requests.values.firstOrNull { it.uid == guest }?.id }) { it != null }!!
        // The match goes on in the room, which searches until the server connects them.
        val room = nextScreen(LiveActivity::class.java)
        val live = waitFor("room", { room.supportFragmentManager.findFragmentByTag("callme_live_fragment_tag") }) { it?.view != null }!!
        waitFor("searching", { live.childFragmentManager.findFragmentByTag("match_fragment_tag") }) { it?.isAdded == true }

        // The anchor starts waiting on her device; the next round pairs them.
        asAnchor(500002L, "callme_anchor", "startWait")
        val match = waitFor("paired", { GuestArea.matches[requestId] }) { it != null }!!
        assertEquals(500002L, match.anchorUid)
        val connect = waitFor("connect", { pushes.firstOrNull { it.funcName == "connect" } }) { it != null }!!
        val unicast = Gson().fromJson(Broadcast.BroadcastMessage.parseFrom(connect.data).data, UserMatchUnicast::class.java)
        assertEquals(requestId, unicast.id)
        assertEquals(500002L, unicast.connectUserInfo.uid)
        // The room shows the match-success card, the video area and the control bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val card = waitFor("match-success card", { live.childFragmentManager.findFragmentByTag("match_success_fragment_tag") }) { it?.view != null }!!
        assertEquals(LiveRoomMatchSucceedFragment::class.java, card.javaClass)
        waitFor("video area", { live.childFragmentManager.findFragmentByTag("VideoFragment") as? VideoFragment }) { it?.view != null }
        val bar = waitFor("control bar", { live.childFragmentManager.fragments.firstOrNull { it is AboveVideoButtonsFragment } }) { it?.view != null }!!
        assertEquals(View.VISIBLE, bar.requireView().findViewById<View>(R.id.sendGiftIcon).visibility)
        asAnchor(500002L, "callme_anchor", "stopWait")
    }
}
