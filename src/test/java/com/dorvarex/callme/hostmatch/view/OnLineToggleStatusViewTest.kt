/*
 * Covers the toggle's refusal path. An anchor whose backend record has an empty nickname taps the
 * online switch and gets the complete-profile CommonDialog instead of going online. The dialog's
 * confirm opens PersonalPageActivity, where the test edits and saves the nickname. The dialog
 * stays open across the profile screen and closes only once the nickname is saved. State is shared
 * through the backend record for uid 500002 and HostMatchArea.waiting, which must never gain that
 * uid.
 */
package com.dorvarex.callme.hostmatch.view

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.service.backend.HostMatchArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OnLineToggleStatusViewTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun anAnchorWithoutAProfileIsTurnedBackOffUntilTheProfileIsSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The nickname is blanked before login, which is what makes this profile count as
        // incomplete, so the change must land before the app reads the profile.
        ServiceBackend.store.user(500002L)!!.addProperty("nickname", "")
        val home = AnchorAppLogin.logInToAnchorHome("PH", "9170500002")
        val tab = AnchorAppLogin.openTab(home, "matching")
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!
        val switch = pre.requireView().findViewById<SwitchButton>(R.id.host_online_switch_bt)
        val status = pre.requireView().findViewById<TextView>(R.id.host_online_tv_status)
        // Waiting for the initial status keeps the tap from landing before the screen has its
        // server state.
        waitFor("status read", { status.text.toString() }) { it == "Offline" }

        instrumentation.runOnMainSync { switch.performClick() }
        // The predicate only passes a showing CommonDialog, so the cast after it holds.
        val dialog = waitFor("complete-profile dialog", { ShadowDialog.getLatestDialog() }) { it is CommonDialog && it.isShowing } as CommonDialog
        // The refusal must leave all three in the offline state: no uid in the waiting set, an
        // unchecked switch and unchanged text.
        assertFalse(500002L in HostMatchArea.waiting)
        assertFalse(switch.isChecked)
        assertEquals("Offline", status.text.toString())

        // "Go complete" opens the profile's edit page; the nickname saved there closes the dialog.
        instrumentation.runOnMainSync { dialog.findViewById<View>(com.dorvarex.callme.framework.R.id.tv_confirm).performClick() }
        // The edit page is the screen that the dialog's confirm button started.
        val edit = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        val nickname = com.dorvarex.callme.personal.R.id.personal_page_preference_nickname
        waitFor("nickname entry", { edit.findViewById<View>(nickname) }) { it != null }
        // Leaving for the edit page alone does not close the dialog; only the saved nickname does.
        assertTrue(dialog.isShowing)
        instrumentation.runOnMainSync { edit.findViewById<View>(nickname).performClick() }
        // Tapping the nickname row opens the text page inside the same activity, so its EditText
        // is found on edit.
        val text = waitFor("nickname page", { edit.findViewById<EditText>(com.dorvarex.callme.personal.R.id.page_edit_text_et) }) { it != null }!!
        // The text is set and Done is tapped in one main-thread block, so the Done handler sees
        // the new value.
        instrumentation.runOnMainSync {
            text.setText("Maya")
            edit.findViewById<View>(com.dorvarex.callme.personal.R.id.edit_text_completed_iv).performClick()
        }
        waitFor("dialog closed") { !dialog.isShowing }
    }
}
