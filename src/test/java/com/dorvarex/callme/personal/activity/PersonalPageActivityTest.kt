/*
 * Logs in as an anchor, opens her own page from the me tab, and checks what the page shows from
 * the fake server. That covers name, ID, region, about text, two photos, languages, skills and the
 * private gallery row. Last, the edit button must start a second PersonalPageActivity with the
 * editPage extra set to true.
 */
package com.dorvarex.callme.personal.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PersonalPageActivityTest {

    @Test
    fun anAnchorOpensTheirOwnPageSeesTheirInfoPhotosAndLanguagesAndGoesToEditIt() {
        val me = AnchorAppLogin.openTab(AnchorAppLogin.logInToAnchorHome("IN", "9000500001"), "mine")
        InstrumentationRegistry.getInstrumentation().runOnMainSync { me.requireView().findViewById<View>(R.id.anchor_home_page).performClick() }
        val activity = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        // Reads a TextView's current text by id at each call.
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }

        waitFor("name") { text(R.id.anchor_name_tv) == "Asha" }
        waitFor("photos") { activity.findViewById<ViewPager>(R.id.personal_page_photos_pg).adapter!!.count == 2 }
        // The skills the server knows are shown by their names.
        waitFor("skills") { activity.findViewById<View>(R.id.skills_view).visibility == View.VISIBLE }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            assertEquals("ID:500001", text(R.id.anchor_id_tv))
            // The region shows as a country name, not a code.
            assertEquals("India", text(R.id.personal_page_local_tv))
            assertEquals("Let's talk", text(R.id.personal_page_about_me_content))
            val languages = activity.findViewById<RecyclerView>(R.id.personal_page_language_list)
            assertEquals(View.VISIBLE, languages.visibility)
            assertEquals(2, languages.adapter!!.itemCount)
            // Reads the first child of skills_view as a TextView holding a skill's display name.
            assertEquals("Singing", (activity.findViewById<ViewGroup>(R.id.skills_view).getChildAt(0) as TextView).text)
            // Without the gift service no received gifts come, and the section stays hidden.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.personal_page_gifts).visibility)
            // The private photo is listed in the own gallery row.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.anchorPrivateGralleryCl).visibility)
            // The own gallery row holds the one private photo.
            assertEquals(1, activity.findViewById<RecyclerView>(R.id.anchorGarlleryRv).adapter!!.itemCount)

            activity.findViewById<View>(R.id.personal_edit_iv).performClick()
        }
        // Robolectric does not launch the edit screen, so its intent is read off the page's queue.
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalPageActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("editPage", false))
    }
}
