package com.dorvarex.callme.personal.fragment

import android.widget.TabWidget
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.MyIncomeActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MyFragmentTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun theAnchorsMeTabShowsHerInfoAndOpensHerIncomeAndHerTeamsIncome() {
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        instrumentation.runOnMainSync { home.findViewById<TabWidget>(android.R.id.tabs).getChildTabViewAt(3).performClick() }
        val me = waitFor("me tab", { home.supportFragmentManager.findFragmentByTag("mine") }) { it is MyFragment && it.view != null }!!
        waitFor("name", { me.requireView().findViewById<TextView>(R.id.anchor_name_tv).text.toString() }) { it == "Asha" }
        assertEquals("ID:500001", me.requireView().findViewById<TextView>(R.id.anchor_id_iv).text.toString())

        instrumentation.runOnMainSync { me.requireView().findViewById<android.view.View>(R.id.my_incoming_item_btn).performClick() }
        AnchorAppLogin.nextScreen(MyIncomeActivity::class.java)

        instrumentation.runOnMainSync { me.requireView().findViewById<android.view.View>(R.id.my_team_incoming_item_btn).performClick() }
        waitFor("team income", { home.supportFragmentManager.findFragmentByTag("TeamIncomeFragment") }) { it is TeamIncomeFragment }
    }
}
