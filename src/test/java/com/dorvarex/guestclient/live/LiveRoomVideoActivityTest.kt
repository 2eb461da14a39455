package com.dorvarex.guestclient.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.runClockUntil
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.R
import com.dorvarex.live.dialog.LiveEndDialog
import com.selnovel.live.gift.page.RechargeCoinsDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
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
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.TurnoverArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LiveRoomVideoActivityTest {

    @Test
    fun theAnchorVideoRoomAsksBeforeTheUserLeaves() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        GuestStart.openUserHome()
        // The user has 40 coins: more than the fallback price of 30, less than the assigned Asha's 60.
        TurnoverArea.setBalance(AuthState.getUid(), 40)
        // A clip of half a second served on this machine (20 silent MP3 frames): no decoder here renders
        // its track, so it plays silent to its end.
        val frame = ByteArray(417).apply { this[0] = 0xFF.toByte(); this[1] = 0xFB.toByte(); this[2] = 0x90.toByte() }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/anchor.mp3") { exchange ->
                exchange.sendResponseHeaders(200, 20L * frame.size)
                exchange.responseBody.use { out -> repeat(20) { out.write(frame) } }
            }
            start()
        }

        // Nothing in the app starts the video room; it opens by its intent with the anchor's video.
        val intent = Intent(app, LiveRoomVideoActivity::class.java).putExtra("video_smallvideo_key", "http://127.0.0.1:${server.address.port}/anchor.mp3")
        lateinit var room: LiveRoomVideoActivity
        instrumentation.runOnMainSync { room = Robolectric.buildActivity(LiveRoomVideoActivity::class.java, intent).setup().get() }
        // The connecting overlay goes after two seconds.
        Thread.sleep(2500)
        instrumentation.runOnMainSync { }
        assertEquals(View.GONE, room.findViewById<View>(R.id.mongolia_view).visibility)
        // At the video's end the user's coins are short of the assigned anchor's price: recharge is offered.
        runClockUntil("recharge offer") { room.supportFragmentManager.findFragmentByTag("RechargeCoinsDialog") is RechargeCoinsDialog }
        assertFalse(room.isFinishing)
        server.stop(0)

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
