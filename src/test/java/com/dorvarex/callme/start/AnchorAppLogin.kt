package com.dorvarex.callme.start

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TabWidget
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.AnchorLoginActivity
import com.dorvarex.hostclient.home.AnchorHomeActivity
import com.yy.platform.loginserver.LoginServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The anchor app's phone login, taken as its user takes it, for tests run by [AnchorAppTestRunner] with
 * `@LooperMode(INSTRUMENTATION_TEST)`: the launcher's splash (its phone-state permission allowed) opens
 * the phone login; "phone login", the number (the device's SIM is of `simCountry`, so the login shows its
 * calling code), "get code", the SMS code the login server sent, "log in". The seeded numbers are in
 * README (Asha: `logInToAnchorHome("IN", "9000500001")`).
 */
object AnchorAppLogin {

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    /** What `read` gives on the main thread once `done` holds of it (within 15 s). */
    @Suppress("UNCHECKED_CAST")
    fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        var value: Any? = null
        for (attempt in 1..300) {
            instrumentation.runOnMainSync { value = read() }
            if (done(value as T)) return value as T
            Thread.sleep(50)
        }
        throw AssertionError("$what: $value")
    }

    /** Lays a view out on a 1080 × 1920 screen, so that lists make their rows: the view. */
    fun <T : View> layOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The texts a view shows, itself and all below it, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until `condition` holds on the main thread. */
    fun waitFor(what: String, condition: () -> Boolean) {
        waitFor(what, condition) { it }
    }

    /** Each child fragment `parent` shows from now on, recorded as it opens (a card may close by itself before a look). */
    fun recordShown(parent: Fragment): List<Fragment> {
        val shown = CopyOnWriteArrayList<Fragment>()
        instrumentation.runOnMainSync {
            parent.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) { shown.add(f) }
            }, false)
        }
        return shown
    }

    /** Lets the main looper's clock run, 100 ms a step, until `condition` holds: for what a push posts with a delay, whenever the push comes. */
    fun runClockUntil(what: String, condition: () -> Boolean) {
        for (step in 1..150) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        waitFor(what, condition)
    }

    /** The next screen of this type that the app starts (others started before it are passed by), set up. */
    fun <T : Activity> nextScreen(type: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = waitFor("${type.simpleName} started", { shadowOf(app).nextStartedActivity }) { it?.component?.className == type.name }!!
        lateinit var screen: T
        instrumentation.runOnMainSync { screen = Robolectric.buildActivity(type, intent).setup().get() }
        return screen
    }

    /** From the launcher to the phone login's number and code screen. */
    fun openPhoneLogin(simCountry: String): AnchorLoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso(simCountry.lowercase())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        lateinit var splash: Activity
        instrumentation.runOnMainSync { splash = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get() }
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        instrumentation.runOnMainSync {
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return phoneLogin(nextScreen(AnchorLoginActivity::class.java))
    }

    /** Taps "phone login" on the login's first screen. */
    fun phoneLogin(login: AnchorLoginActivity): AnchorLoginActivity {
        instrumentation.runOnMainSync { login.findViewById<TextView>(R.id.btn_phone_login).performClick() }
        waitFor("calling code", { login.findViewById<TextView>(R.id.tv_regioncode)?.text?.toString() }) { !it.isNullOrEmpty() }
        return login
    }

    /**
     * Types the number, asks for the SMS code, types what `typed` makes of the code the server sent,
     * and logs in.
     */
    fun enter(login: AnchorLoginActivity, number: String, typed: (String) -> String = { it }) {
        instrumentation.runOnMainSync {
            login.findViewById<EditText>(R.id.et_phone).setText(number)
            login.findViewById<TextView>(R.id.btn_request_sms).performClick()
        }
        val phone = "00" + login.findViewById<TextView>(R.id.tv_regioncode).text.toString().removePrefix("+") + number
        val code = waitFor("SMS code to $phone", { LoginServer.lastSmsCode(phone) }) { it != null }!!
        instrumentation.runOnMainSync {
            login.findViewById<EditText>(R.id.et_sms).setText(typed(code))
            login.findViewById<TextView>(R.id.btn_login).performClick()
        }
    }

    /** Taps the anchor home's tab of this tag (matching, online, message, mine): its fragment, once shown. */
    fun openTab(home: AnchorHomeActivity, tag: String): Fragment {
        val index = listOf("matching", "online", "message", "mine").indexOf(tag)
        instrumentation.runOnMainSync { home.findViewById<TabWidget>(android.R.id.tabs).getChildTabViewAt(index).performClick() }
        return waitFor("$tag tab", { home.supportFragmentManager.findFragmentByTag(tag) }) { it?.view != null }!!
    }

    /** The whole login of a seeded anchor: the anchor home it opens. */
    fun logInToAnchorHome(simCountry: String, number: String): AnchorHomeActivity {
        enter(openPhoneLogin(simCountry), number)
        return nextScreen(AnchorHomeActivity::class.java)
    }
}
