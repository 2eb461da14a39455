package com.dorvarex.callme.personal.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditPageFragmentTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theNicknameChangedOnItsPageIsSavedOnTheServerAndShownOnTheEditPage() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        val app = RuntimeEnvironment.getApplication()
        lateinit var activity: PersonalPageActivity
        instrumentation.runOnMainSync {
            PersonalPageActivity.startEditPage(app)
            activity = Robolectric.buildActivity(PersonalPageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val nickname = { activity.findViewById<View>(R.id.personal_page_preference_nickname) }
        val summary = { nickname().findViewById<TextView>(com.dorvarex.callme.framework.R.id.pf_summary).text.toString() }
        val text = { activity.findViewById<EditText>(R.id.page_edit_text_et) }
        waitFor { summary() == "Asha" }
        instrumentation.runOnMainSync { nickname().performClick() }
        waitFor { text() != null }

        // A nickname with a sensitive word is refused by the server and the page stays open.
        instrumentation.runOnMainSync {
            text()!!.setText("WhatsApp me")
            activity.findViewById<View>(R.id.edit_text_completed_iv).performClick()
        }
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.container_sensitive_words) }
        assertEquals("Asha", ServiceBackend.store.user(500001L)!!.get("nickname").asString)

        // Input stops at 10 characters.
        instrumentation.runOnMainSync {
            text()!!.setText("Asha Rose Marie")
            activity.findViewById<View>(R.id.edit_text_completed_iv).performClick()
        }
        waitFor { text() == null }
        assertEquals("Asha Rose ", ServiceBackend.store.user(500001L)!!.get("nickname").asString)
        waitFor { summary() == "Asha Rose " }
    }
}
