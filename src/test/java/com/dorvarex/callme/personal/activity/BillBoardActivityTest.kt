package com.dorvarex.callme.personal.activity

import android.widget.EditText
import android.widget.ImageView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class BillBoardActivityTest {

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            InstrumentationRegistry.getInstrumentation().runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anAnchorEditsTheBillboardAndItIsSavedOnTheServer() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        ServiceBackend.store.user(500001L)!!.addProperty("billboard", "Online at night")
        lateinit var screen: ActivityController<BillBoardActivity>
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            screen = Robolectric.buildActivity(BillBoardActivity::class.java).setup()
        }
        val activity = screen.get()
        val text = { activity.findViewById<EditText>(R.id.page_edit_text_et) }
        val done = { activity.findViewById<ImageView>(R.id.edit_text_completed_iv) }

        // The billboard on the server is loaded for editing; done waits for a change.
        waitFor { text().text.toString() == "Online at night" }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            assertFalse(done().isEnabled)
            text().setText("Online every evening")
            assertTrue(done().isEnabled)
            done().performClick()
        }

        waitFor { activity.isFinishing }
        assertEquals("Online every evening", ServiceBackend.store.user(500001L)!!.get("billboard").asString)
    }
}
