package com.dorvarex.live

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.guestclient.R
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dorvarex.live.bean.UserMatchUnicast
import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    private fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        for (attempt in 1..100) {
            instrumentation.runOnMainSync { value = read() }
            if (done(value)) return value
            Thread.sleep(50)
        }
        throw AssertionError("$what: $value")
    }

    /** The guest start: the splash logs the device in as a guest and opens the user home. */
    private fun guestHome(): UserHomeActivity {
        lateinit var splash: SplashActivity
        instrumentation.runOnMainSync { splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get() }
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        instrumentation.runOnMainSync {
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != UserHomeActivity::class.java.name) {
            next = shadowOf(app).nextStartedActivity
        }
        lateinit var home: UserHomeActivity
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup().get() }
        return home
    }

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
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = guestHome()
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

        // The anchor starts waiting on her device; the next round pairs them.
        asAnchor(500002L, "callme_anchor", "startWait")
        val match = waitFor("paired", { GuestArea.matches[requestId] }) { it != null }!!
        assertEquals(500002L, match.anchorUid)
        val connect = waitFor("connect", { pushes.firstOrNull { it.funcName == "connect" } }) { it != null }!!
        val unicast = Gson().fromJson(Broadcast.BroadcastMessage.parseFrom(connect.data).data, UserMatchUnicast::class.java)
        assertEquals(requestId, unicast.id)
        assertEquals(500002L, unicast.connectUserInfo.uid)
        asAnchor(500002L, "callme_anchor", "stopWait")
    }
}
