/*
 * Drives a fresh install from the splash to a running random match. logIn builds the splash,
 * grants every permission it requested, answers the request as allowed, runs five seconds of
 * looper time, then drains recorded starts up to the user home's intent; openUserHome builds that
 * screen from it. searchRandomMatch takes a given home or opens one. It fills the profile dialog
 * that the first tap on the match button brings up, taps again, and follows the room until its
 * match fragment is added.
 */
package com.dorvarex.callme.start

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
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.guestclient.R
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dorvarex.live.LiveActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The program's start for a new device: the splash logs it in as a guest and opens the user home. */
object GuestStart {

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    /** The splash's guest login: the intent of the user home it starts. */
    fun logIn(): Intent? {
        val app = RuntimeEnvironment.getApplication()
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
        // Starts recorded before the user home are discarded. The result is null when none of the
        // recorded starts is the user home.
        while (next != null && next.component?.className != UserHomeActivity::class.java.name) {
            next = shadowOf(app).nextStartedActivity
        }
        return next
    }

    fun openUserHome(): UserHomeActivity {
        val next = logIn()
        lateinit var home: UserHomeActivity
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup().get() }
        return home
    }

    /**
     * A new guest's random match, camera and microphone allowed: the match tab's button, the profile a
     * first match asks for (Ken, the first birthday offered, male), the button again; the room it opens
     * (its live fragment, handed back) searches until the server pairs him. From his home, if it is open.
     */
    fun searchRandomMatch(userHome: UserHomeActivity? = null): Fragment {
        val app = RuntimeEnvironment.getApplication()
        // These are granted at package level before the home is built, so later permission checks
        // in the match flow find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = userHome ?: openUserHome()
        // executePendingTransactions makes the tab switch take effect at once, so the tab's
        // fragment and its view exist on the next line.
        instrumentation.runOnMainSync { home.mTabHost.setCurrentTabByTag("matching"); home.supportFragmentManager.executePendingTransactions() }
        val tab = home.mTabHost.tabs.first { it.tag == "matching" }.fragment!!
        val matchButton = tab.requireView().findViewById<View>(R.id.clickMatchView)
        instrumentation.runOnMainSync { matchButton.performClick() }
        val edit = waitFor("edit dialog", { tab.childFragmentManager.fragments.firstOrNull { it is DialogFragment } }) { it?.view != null }!!
        // Collects the TextView leaves under a view in layout order, as views so that they can be
        // clicked.
        fun texts(view: View): List<View> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)
        instrumentation.runOnMainSync {
            edit.requireView().findViewById<EditText>(R.id.nickNameEt).setText("Ken")
            edit.requireView().findViewById<View>(R.id.birthdayTv).performClick()
            // Clicks the second TextView, in layout order, of the most recent popup window's
            // content.
            texts(shadowOf(app).latestPopupWindow.contentView)[1].performClick()
            edit.requireView().findViewById<View>(R.id.genderMaleIv).performClick()
            edit.requireView().findViewById<View>(R.id.confirmTv).performClick()
        }
        // The profile counts as saved once the dialog is no longer added to its fragment manager.
        waitFor("profile saved", { edit.isAdded }) { !it }
        // This pause is in real time; the looper's clock is not advanced here.
        Thread.sleep(1100)
        instrumentation.runOnMainSync { matchButton.performClick() }
        // nextScreen passes by any other activity started before the room.
        val room = nextScreen(LiveActivity::class.java)
        val live = waitFor("room", { room.supportFragmentManager.findFragmentByTag("callme_live_fragment_tag") }) { it?.view != null }!!
        waitFor("searching", { live.childFragmentManager.findFragmentByTag("match_fragment_tag") }) { it?.isAdded == true }
        return live
    }
}
