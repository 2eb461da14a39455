/*
 * Exercises the debug screen, DevelopActivity, after a guest login. Its goto_main button opens
 * MainActivity with the backend's room list. The test fills that screen's apply-to-connect dialog
 * through its sid and uid fields. The answers are read back from the log lines tagged
 * ApplyConnectReqDialogFragment. After each send, the test waits for a line beyond the count taken
 * before the send. The second test checks that the audience button leaves the debug screen open
 * while the room id field is empty.
 */
package com.dorvarex.hostclient

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.LivePlatformArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class DevelopActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun theDebugScreenOpensTheRoomListOfTheAnchorsRooms() {
        GuestStart.logIn()
        instrumentation.runOnMainSync {
            Robolectric.buildActivity(DevelopActivity::class.java).setup().get().findViewById<TextView>(R.id.goto_main).performClick()
        }
        val main = nextScreen(MainActivity::class.java)
        val rooms = main.findViewById<RecyclerView>(R.id.rv_room_list)
        // Three rooms are expected in the list.
        waitFor("room list", { rooms.adapter!!.itemCount }) { it == 3 }
        instrumentation.runOnMainSync {
            // Measures with unspecified specs, then the fixed layout binds the first rows.
            rooms.measure(0, 0)
            rooms.layout(0, 0, 1080, 1920)
        }
        val first = rooms.findViewHolderForAdapterPosition(0)!!.itemView
        // The first room's number and its owner both show 500001.
        assertEquals("频道号: 500001", first.findViewById<TextView>(R.id.tv_sid).text.toString())
        assertEquals("房主: 500001", first.findViewById<TextView>(R.id.tv_uid).text.toString())

        // The apply-to-connect dialog: an application to a listed room is kept in it; one to a room that doesn't exist is refused.
        val answers = { ShadowLog.getLogsForTag("ApplyConnectReqDialogFragment").map { it.msg } }
        // Opens the dialog, puts the same text in both fields and taps send, then returns the
        // dialog so the caller can check that it is still added.
        fun send(sid: String): androidx.fragment.app.Fragment {
            instrumentation.runOnMainSync {
                main.findViewById<View>(R.id.applyConnect).performClick()
                main.supportFragmentManager.executePendingTransactions()
            }
            // The dialog is found by its applyConnectTAG tag once its view exists.
            val dialog = waitFor("apply dialog", { main.supportFragmentManager.findFragmentByTag("applyConnectTAG") }) { it?.view != null }!!
            instrumentation.runOnMainSync {
                dialog.requireView().findViewById<EditText>(R.id.ed_sid).setText(sid)
                dialog.requireView().findViewById<EditText>(R.id.ed_uid).setText(sid)
                dialog.requireView().findViewById<View>(R.id.send).performClick()
            }
            return dialog
        }
        // Returns the newest log line, waiting until the number of lines grows past the count
        // taken before the send.
        fun apply(sid: Long): String {
            val before = answers().size
            send(sid.toString())
            return waitFor("answer", { answers() }) { it.size > before }.last()
        }
        // An application to a listed room is answered with code 0.
        assertEquals("applyConnect succeeded: 0", apply(500001L))
        // The room's applicants are now exactly the current user.
        assertEquals(setOf(AuthState.getUid()), LivePlatformArea.rooms[500001L]!!.applicants)
        // One thousand above the largest stored user id, so the id belongs to no stored user.
        val missing = ServiceBackend.store.users.keys.max() + 1000
        // The failure line ends with the backend's not-found code and a trailing space.
        assertEquals("applyConnect failed: ${ServiceBackend.CODE_NOT_FOUND} ", apply(missing))
        // With the room number cleared, a tap on send leaves the dialog open.
        val dialog = send("")
        // isAdded is read on the main thread; after the empty send the dialog is still attached.
        instrumentation.runOnMainSync { assertTrue(dialog.isAdded) }
    }

    @Test
    fun joiningAsAudienceWithTheRoomIdLeftEmptyKeepsTheDebugScreen() {
        GuestStart.logIn()
        instrumentation.runOnMainSync {
            val develop = Robolectric.buildActivity(DevelopActivity::class.java).setup().get()
            // The sid field starts empty, which is the case this test covers.
            assertEquals("", develop.findViewById<EditText>(R.id.edit_sid).text.toString())
            develop.findViewById<View>(R.id.goto_live_as_audience).performClick()
            // The screen stays open because the empty room id stops the join.
            assertFalse(develop.isFinishing)
        }
    }
}
