/*
 * Checks the billboard editor end to end. Text seeded on the fake server is loaded into the edit
 * field, and the done button stays disabled until the text changes. Pressing done saves the new
 * text to the server and finishes the screen.
 */
package com.dorvarex.callme.personal.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class BillBoardActivityTest {

    @Test
    fun anAnchorEditsTheBillboardAndItIsSavedOnTheServer() {
        // Seeds the text before login, so the editor loads it on open.
        ServiceBackend.store.user(500001L)!!.addProperty("billboard", "Online at night")
        val me = AnchorAppLogin.openTab(AnchorAppLogin.logInToAnchorHome("IN", "9000500001"), "mine")
        InstrumentationRegistry.getInstrumentation().runOnMainSync { me.requireView().findViewById<View>(R.id.my_billboard_item_btn).performClick() }
        val activity = AnchorAppLogin.nextScreen(BillBoardActivity::class.java)
        val text = { activity.findViewById<EditText>(R.id.page_edit_text_et) }
        val done = { activity.findViewById<ImageView>(R.id.edit_text_completed_iv) }

        // The billboard on the server is loaded for editing; done waits for a change.
        waitFor("billboard loaded") { text().text.toString() == "Online at night" }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            assertFalse(done().isEnabled)
            text().setText("Online every evening")
            assertTrue(done().isEnabled)
            done().performClick()
        }

        // The screen finishing marks the save as answered; only then is the server store read.
        waitFor("saved") { activity.isFinishing }
        assertEquals("Online every evening", ServiceBackend.store.user(500001L)!!.get("billboard").asString)
    }
}
