package com.dorvarex.callme.personal.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.live.CardUserFragment
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dorvarex.guestclient.live.ContactUsActivity
import com.dorvarex.guestclient.R as GuestR
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ApplyArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ApplyAnchorActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /** From the live cards' help, contact us; its "apply to be an anchor"; the screen it opens. */
    private fun openApplication(home: UserHomeActivity): ApplyAnchorActivity {
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("livecard")
            home.supportFragmentManager.executePendingTransactions()
            home.supportFragmentManager.fragments.filterIsInstance<CardUserFragment>().single().requireView()
                .findViewById<View>(com.dorvarex.guestclient.R.id.iv_help).performClick()
        }
        val contactUs = AnchorAppLogin.nextScreen(ContactUsActivity::class.java)
        instrumentation.runOnMainSync {
            // Each of its buttons shows a word, with a height on the laid-out screen (log out shows after a Google login only).
            AnchorAppLogin.layOut(contactUs.window.decorView)
            for (id in listOf(GuestR.id.setting_logout_btn, GuestR.id.v_apply_anchor, GuestR.id.v_contact_feedback, GuestR.id.v_contact_whatsapp)) {
                val button = contactUs.findViewById<TextView>(id)
                assertTrue(contactUs.resources.getResourceEntryName(id), button.text.isNotEmpty() && (button.visibility == View.GONE || button.height > 0))
            }
            contactUs.findViewById<TextView>(com.dorvarex.guestclient.R.id.v_apply_anchor).performClick()
        }
        return AnchorAppLogin.nextScreen(ApplyAnchorActivity::class.java)
    }

    @Test
    fun aUserFillsTheApplicationFromContactUsAndItWaitsForReview() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        // The profile lacks only its signature; a public and a private photo are in the albums.
        ServiceBackend.store.user(me)!!.apply {
            addProperty("birthday", 631152000000L)
            addProperty("region", "AE")
            add("skills", JsonParser.parseString("""[{"key":"chatting","i18n":"Chatting"}]"""))
            add("album", JsonParser.parseString(
                """[{"id":"p1","url":"https://cdn.callme.example/p1.jpg","type":1,"category":1},
                   {"id":"s1","url":"https://cdn.callme.example/s1.jpg","type":1,"category":2}]"""))
        }

        // Contact us asks the server for the user's status and opens the application form.
        val activity = openApplication(home)
        val submit = { activity.findViewById<TextView>(R.id.apply_anchor_btn) }

        // Submit waits for the signature, written on its edit page.
        waitFor("signature entry") { activity.findViewById<View>(R.id.personal_page_preference_signature) != null }
        instrumentation.runOnMainSync {
            assertFalse(submit().isEnabled)
            activity.findViewById<View>(R.id.personal_page_preference_signature).performClick()
        }
        waitFor("signature page") { activity.findViewById<EditText>(R.id.page_edit_text_et) != null }
        instrumentation.runOnMainSync {
            activity.findViewById<EditText>(R.id.page_edit_text_et).setText("Evenings and weekends")
            activity.findViewById<View>(R.id.edit_text_completed_iv).performClick()
        }
        waitFor("submit enabled") { submit().isEnabled }
        instrumentation.runOnMainSync { submit().performClick() }

        // The server keeps the application and the user's info says it waits; the review page shows the uid.
        waitFor("application sent") { ApplyArea.applications[me] != null }
        assertEquals("Evenings and weekends", ApplyArea.applications[me]!!["remark"])
        assertTrue(ServiceBackend.store.user(me)!!.get("anchorApply").asBoolean)
        waitFor("uid shown") { activity.findViewById<TextView>(R.id.uIDTv)?.text == "UID: $me" }

        // While it waits, contact us opens the review screen instead of the form.
        val review = openApplication(home)
        waitFor("review") { review.findViewById<TextView>(R.id.uIDTv) != null }
        assertEquals("UID: $me", review.findViewById<TextView>(R.id.uIDTv).text)
        assertEquals(null, review.findViewById<TextView>(R.id.apply_anchor_btn))
    }
}
