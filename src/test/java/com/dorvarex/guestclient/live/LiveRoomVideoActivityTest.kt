package com.dorvarex.guestclient.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.R
import com.dorvarex.live.dialog.LiveEndDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LiveRoomVideoActivityTest {

    @Test
    fun theAnchorVideoRoomAsksBeforeTheUserLeaves() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        GuestStart.openUserHome()

        // Nothing in the app starts the video room; it opens by its intent with the anchor's video.
        val intent = Intent(app, LiveRoomVideoActivity::class.java).putExtra("video_smallvideo_key", "https://cdn.example.com/anchor.mp4")
        lateinit var room: LiveRoomVideoActivity
        instrumentation.runOnMainSync { room = Robolectric.buildActivity(LiveRoomVideoActivity::class.java, intent).setup().get() }
        // The connecting overlay goes after two seconds.
        Thread.sleep(2500)
        instrumentation.runOnMainSync { }
        assertEquals(View.GONE, room.findViewById<View>(R.id.mongolia_view).visibility)

        fun closeAndAnswer(button: Int) {
            instrumentation.runOnMainSync { room.findViewById<View>(R.id.video_close).performClick() }
            val dialog = ShadowDialog.getLatestDialog() as LiveEndDialog
            assertTrue(dialog.isShowing)
            assertEquals(room.getString(com.dorvarex.live.R.string.live_abort_live_beauty_msg),
                dialog.findViewById<TextView>(com.dorvarex.live.R.id.tv_msg)!!.text.toString())
            instrumentation.runOnMainSync { dialog.findViewById<View>(button)!!.performClick() }
            assertFalse(dialog.isShowing)
        }
        closeAndAnswer(com.dorvarex.live.R.id.tv_cancel)
        assertFalse(room.isFinishing)
        closeAndAnswer(com.dorvarex.live.R.id.tv_go_away)
        assertTrue(room.isFinishing)
    }
}
