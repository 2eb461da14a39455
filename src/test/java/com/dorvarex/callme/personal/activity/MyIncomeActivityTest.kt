/*
 * Tests the anchor's income screens: the me tab's profile lines, MyIncomeActivity's day list with
 * daily and weekly totals, and the team income fragment. Income comes from IncomeArea's per-day
 * map on the fake server, with one extra day seeded nine days back. The helpers force a fixed-size
 * layout, because RecyclerView creates rows only during layout, and view reads run on the main
 * thread.
 */
package com.dorvarex.callme.personal.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.IncomeArea
import java.util.Calendar
import java.util.TreeMap

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MyIncomeActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * Measures and lays the list out at exactly 1080 by 1920, so its visible rows get view
     * holders; without this, findViewHolderForAdapterPosition finds none.
     */
    private fun layout(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** Presses the day list's row at position, scrolled into view. */
    private fun press(activity: MyIncomeActivity, position: Int) = instrumentation.runOnMainSync {
        val list = activity.findViewById<RecyclerView>(R.id.my_income_rv)
        list.stopScroll()
        // scrollToPosition takes effect on the next layout, which layout(list) runs before the row
        // is looked up.
        list.scrollToPosition(position)
        layout(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Lays the list out until it shows rows, and hands back each row's text at id. */
    private fun rows(root: () -> View, list: Int, id: Int, until: (List<String>) -> Boolean): List<String> =
        waitFor("rows", { layout(root().findViewById(list)).let { view -> (0 until view.childCount).map { view.getChildAt(it).findViewById<TextView>(id).text.toString() } } }, until)

    private fun text(activity: MyIncomeActivity, id: Int): String {
        var text = ""
        instrumentation.runOnMainSync { text = activity.findViewById<TextView>(id).text.toString() }
        return text
    }

    @Test
    fun theAnchorsMeTabShowsHerInfoAndHerIncomePerDayAndHerTeamsIncome() {
        val nineDaysAgo = IncomeArea.dateOf(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -9) }.timeInMillis)
        // getOrPut creates the uid's day map if there is none; the entry is added before login, so
        // the first load includes it.
        IncomeArea.days.getOrPut(500001L) { TreeMap() }[nineDaysAgo] = JsonObject().apply { addProperty("income", 90) }
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        val me = AnchorAppLogin.openTab(home, "mine")
        // The me tab shows her info.
        AnchorAppLogin.waitFor("name", { me.requireView().findViewById<TextView>(R.id.anchor_name_tv).text.toString() }) { it == "Asha" }
        assertEquals("ID:500001", me.requireView().findViewById<TextView>(R.id.anchor_id_iv).text.toString())
        instrumentation.runOnMainSync { me.requireView().findViewById<View>(R.id.my_incoming_item_btn).performClick() }
        val activity = AnchorAppLogin.nextScreen(MyIncomeActivity::class.java)

        // Today is selected first; the days back to the oldest answered one follow.
        val twoDaysAgo = (IncomeArea.dateOf(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -2) }.timeInMillis) % 100).toString()
        val days = rows({ activity.window.decorView }, R.id.my_income_rv, R.id.my_income_dd_tv) { twoDaysAgo in it }
        assertEquals(true, twoDaysAgo in days)
        assertEquals("340", text(activity, R.id.total_income_value_tv))
        assertEquals("120", text(activity, R.id.gift_income_value_tv))
        assertEquals("00:15:00", text(activity, R.id.video_call_duration_value_tv))

        press(activity, days.indexOf(twoDaysAgo))
        // The predicate accepts at once; the call only lays the list out again after the press.
        rows({ activity.window.decorView }, R.id.my_income_rv, R.id.my_income_dd_tv) { true }
        assertEquals("170", text(activity, R.id.total_income_value_tv))

        // A weekly row follows the days of this week (Monday first) and each earlier week's seven
        // days, and sums the days after it up to the next one.
        val weekly = ArrayList<String>()
        for (position in days.indices.filter { days[it] == "Weekly" }) {
            press(activity, position)
            rows({ activity.window.decorView }, R.id.my_income_rv, R.id.my_income_dd_tv) { true }
            weekly.add(text(activity, R.id.total_income_value_tv))
        }
        // Counts the days passed in this Monday-first week, today included. Calendar gives Sunday
        // 1 through Saturday 7, so Monday 2 becomes (2+5)%7+1 = 1 and Sunday 1 becomes (1+5)%7+1 =
        // 7.
        val daysThisWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        // On Monday or Tuesday, two days ago lies in the previous week, so a weekly row carries
        // its 170 before the 90 of nine days ago; later in the week only the 90 appears in a
        // weekly row.
        assertEquals(if (daysThisWeek <= 2) listOf("170", "90") else listOf("90"), weekly)

        // The me tab's team entry lists the members' income in the current week, the highest first.
        instrumentation.runOnMainSync { me.requireView().findViewById<View>(R.id.my_team_incoming_item_btn).performClick() }
        // waitFor returns the fragment's view once it is non-null, hence the !!.
        val team = AnchorAppLogin.waitFor("team income", { home.supportFragmentManager.findFragmentByTag("TeamIncomeFragment")?.view }) { it != null }!!
        assertEquals(listOf("Maya", "Lina"), rows({ team }, R.id.team_income_rv, R.id.team_member_name_tv) { it.isNotEmpty() })
        assertEquals(listOf("480", "110"), rows({ team }, R.id.team_income_rv, R.id.total_income_amount) { true })
        assertEquals("Team members(2)", team.findViewById<TextView>(R.id.team_income_title).text.toString())
    }
}
