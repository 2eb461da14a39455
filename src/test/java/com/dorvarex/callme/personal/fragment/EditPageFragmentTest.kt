/*
 * Checks editing an anchor's nickname from her own page. The test logs in as anchor 500001, opens
 * the edit page from the "mine" tab and opens the nickname editor. It first saves a nickname that
 * the server refuses, which shows a toast and keeps the editor open. It then saves a longer name,
 * which the field cuts to 10 characters; that name is saved on the server and shown back in the
 * nickname row.
 */
package com.dorvarex.callme.personal.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditPageFragmentTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun theNicknameChangedOnItsPageIsSavedOnTheServerAndShownOnTheEditPage() {
        val me = AnchorAppLogin.openTab(AnchorAppLogin.logInToAnchorHome("IN", "9000500001"), "mine")
        instrumentation.runOnMainSync { me.requireView().findViewById<View>(R.id.personal_edit_iv).performClick() }
        val activity = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        // Each lambda finds its view again at every call, because the editor opens and closes
        // during the test and old references would go stale.
        val nickname = { activity.findViewById<View>(R.id.personal_page_preference_nickname) }
        // The summary TextView comes from the framework module's R, because the row is a
        // preference view from that module.
        val summary = { nickname()?.findViewById<TextView>(com.dorvarex.callme.framework.R.id.pf_summary)?.text?.toString() }
        val text = { activity.findViewById<EditText>(R.id.page_edit_text_et) }
        waitFor("nickname shown") { summary() == "Asha" }
        instrumentation.runOnMainSync { nickname().performClick() }
        // The editor counts as open once its EditText can be found.
        waitFor("nickname page") { text() != null }

        // A nickname with a sensitive word is refused by the server and the page stays open.
        instrumentation.runOnMainSync {
            text()!!.setText("WhatsApp me")
            activity.findViewById<View>(R.id.edit_text_completed_iv).performClick()
        }
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.container_sensitive_words) }
        // The server record still holds the old name, so the refusal changed nothing.
        assertEquals("Asha", ServiceBackend.store.user(500001L)!!.get("nickname").asString)

        // Input stops at 10 characters.
        instrumentation.runOnMainSync {
            // The typed name has 15 characters; the field keeps the first 10, "Asha Rose ", with
            // the space at the end.
            text()!!.setText("Asha Rose Marie")
            activity.findViewById<View>(R.id.edit_text_completed_iv).performClick()
        }
        // The editor closing, seen as its EditText being gone, marks the save as accepted.
        waitFor("saved") { text() == null }
        assertEquals("Asha Rose ", ServiceBackend.store.user(500001L)!!.get("nickname").asString)
        waitFor("new nickname shown") { summary() == "Asha Rose " }
    }
}
