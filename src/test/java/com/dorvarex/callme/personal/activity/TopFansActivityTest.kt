/*
 * Checks the anchor's top-fans screen from start to end. The test stores each fan's coins spent on
 * anchor 500001 in the backend, logs in as that anchor and opens the "mine" tab. It taps the
 * top-fans entry and reads the names in the list to check that the fan who spent most comes first.
 * It then taps the first row and checks that a chat is started for that fan's uid.
 */
package com.dorvarex.callme.personal.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.PersonalArea

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class TopFansActivityTest {

    @Test
    fun anAnchorSeesTheFansWhoSpentMostFirstAndOpensAChatWithOne() {
        // The map is keyed by anchor uid, then by fan uid. Fan 600001 spent 300 and 600002 spent
        // 120, so the assertions expect 600001 (shown as Ravi, 300 coins) in the first row.
        PersonalArea.coinsSpent[500001L] = hashMapOf(600002L to 120L, 600001L to 300L)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val me = AnchorAppLogin.openTab(AnchorAppLogin.logInToAnchorHome("IN", "9000500001"), "mine")
        instrumentation.runOnMainSync { me.requireView().findViewById<View>(R.id.my_top_fans_item_btn).performClick() }
        val activity = AnchorAppLogin.nextScreen(TopFansActivity::class.java)

        val shown = waitFor("fans", {
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            // The list is measured and laid out by hand at 1080x1920 so that it has child rows to
            // read; the block reruns until at least one name comes back.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_user_name).text.toString() }
        }) { it.isNotEmpty() }
        assertEquals(listOf("Ravi", "Omar"), shown)

        // The row is read and clicked on the main thread, where views must be touched.
        instrumentation.runOnMainSync {
            val row = activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
            assertEquals("300", row.findViewById<TextView>(R.id.tv_user_coins).text.toString())
            row.performClick()
        }
        // The started intent is taken from Robolectric's record of the activity, so the chat is
        // not really opened; only its class name and its "uid" extra are checked.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("ChatActivity", chat.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(600001L, chat.getLongExtra("uid", 0L))
    }
}
