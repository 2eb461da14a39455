/*
 * Follows a guest from a random match to his call history. GuestStart opens the home and starts a
 * search. A backend call made as if from Maya's app, to start waiting, lets the server pair the
 * two. The guest leaves the room through its end dialog. Then CallRecordActivity is opened from
 * the home, and the names its list shows are read.
 */
package com.dorvarex.guestclient.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.recordShown
import com.dorvarex.callme.start.AnchorAppLogin.runClockUntil
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.R
import com.google.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CallRecordActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun aGuestsRandomMatchIsListedInHisCallRecords() {
        val home = GuestStart.openUserHome()
        val live = GuestStart.searchRandomMatch(home)
        // The items recorded here are searched by tag to find the match-success card.
        val shown = recordShown(live)
        // Maya's app starts waiting for matches; the server pairs them and the room takes the match.
        ServiceBackend.handle(ServiceBackend.Call(MAYA, "callme_anchor", "startWait", MessageNano.toByteArray(CommonPbConfig.CommonPbRequest()), emptyMap()))
        // The clock keeps running until an item tagged match_success_fragment_tag has been
        // recorded.
        runClockUntil("match-success card") { shown.any { it.tag == "match_success_fragment_tag" } }

        // He leaves the room through its end dialog; with the anchor not yet in, it closes at once.
        val room = live.requireActivity()
        assertFalse(room.isFinishing)
        // Pressing back through the dispatcher opens the end dialog rather than closing the room.
        instrumentation.runOnMainSync { room.onBackPressedDispatcher.onBackPressed() }
        // tv_go_away is the dialog's leave button.
        instrumentation.runOnMainSync { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_go_away).performClick() }
        waitFor("room closed") { room.isFinishing }

        // The match tab's call history lists the call, once.
        instrumentation.runOnMainSync { home.findViewById<View>(R.id.tv_call_history).performClick() }
        val list = nextScreen(CallRecordActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        // Reads the names after layOut has bound the rows; the wait ends at the first read that is
        // not empty.
        val names = waitFor("listed", {
            (0 until layOut(list).childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        }) { it.isNotEmpty() }
        // Exactly one entry for Maya shows that the call is listed once.
        assertEquals(listOf("Maya"), names)
    }

    companion object {
        /**
         * The uid of the anchor the backend pairs with the guest.
         */
        const val MAYA = 500002L
    }
}
