package com.dorvarex.callme.personal.fragment

import android.widget.TabWidget
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.MyIncomeActivity
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.home.AnchorHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MyFragmentTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        for (attempt in 1..100) {
            instrumentation.runOnMainSync { value = read() }
            if (done(value)) return value
            Thread.sleep(50)
        }
        throw AssertionError("$what: $value")
    }

    @Test
    fun theAnchorsMeTabShowsHerInfoAndOpensHerIncomeAndHerTeamsIncome() {
        val application = RuntimeEnvironment.getApplication()
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        AxisHub.getService(IHostClientService::class.java)!!.toAnchorHome(application, null, true)
        val route = shadowOf(application).nextStartedActivity
        lateinit var home: AnchorHomeActivity
        instrumentation.runOnMainSync {
            home = Robolectric.buildActivity(AnchorHomeActivity::class.java, route).setup().get()
            home.findViewById<TabWidget>(android.R.id.tabs).getChildTabViewAt(3).performClick()
        }
        val me = waitFor("me tab", { home.supportFragmentManager.findFragmentByTag("mine") }) { it is MyFragment && it.view != null }!!
        waitFor("name", { me.requireView().findViewById<TextView>(R.id.anchor_name_tv).text.toString() }) { it == "Asha" }
        assertEquals("ID:500001", me.requireView().findViewById<TextView>(R.id.anchor_id_iv).text.toString())

        instrumentation.runOnMainSync { me.requireView().findViewById<android.view.View>(R.id.my_incoming_item_btn).performClick() }
        assertEquals(MyIncomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        instrumentation.runOnMainSync { me.requireView().findViewById<android.view.View>(R.id.my_team_incoming_item_btn).performClick() }
        waitFor("team income", { home.supportFragmentManager.findFragmentByTag("TeamIncomeFragment") }) { it is TeamIncomeFragment }
    }
}
