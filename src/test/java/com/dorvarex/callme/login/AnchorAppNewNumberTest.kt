/*
 * Walks a phone number with no account through login into the apply-to-be-anchor form. Country,
 * skills, signature and birthday are filled in, a public and a private photo are picked from a
 * seeded media store, and submit sends the application. Two helpers repeat the UI steps: edit
 * opens a form row's sub-page, fills it and waits for it to close, and addPhoto runs the picker
 * activity by hand and feeds its result back. The backend user record is re-read through lambdas,
 * because the app changes the album and profile fields as it uploads them.
 */
package com.dorvarex.callme.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.callme.start.TestMediaStore
import com.dralavo.imageselector.ResourceTransparentActivity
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
import tv.athena.service.backend.ApplyArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorAppNewNumberTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /** Taps a row of the form, does `fill` on its page once `field` shows (with its items), taps Done, and waits for the page to close. */
    private fun edit(apply: Activity, row: Int, field: Int, done: Int, fill: (View) -> Unit) {
        instrumentation.runOnMainSync { apply.findViewById<View>(row).performClick() }
        // A list page's container exists before its rows, so a ViewGroup counts as ready only once
        // it has at least one child, which lets fill tap child 0.
        val view = waitFor("page of $row", { apply.findViewById<View>(field) }) { it != null && (it !is ViewGroup || it.childCount > 0) }!!
        // Filling and tapping Done happen in one main-thread block, so Done sees the filled value.
        instrumentation.runOnMainSync { fill(view); apply.findViewById<View>(done).performClick() }
        // The page counts as closed once field is gone from the hierarchy.
        waitFor("page of $row closed") { apply.findViewById<View>(field) == null }
    }

    /** Taps an album's add icon, passes the sample of photos not accepted, and picks the media store's picture. */
    private fun addPhoto(apply: Activity, icon: Int) {
        lateinit var request: Intent
        lateinit var selector: Activity
        instrumentation.runOnMainSync {
            apply.findViewById<View>(icon).performClick()
            // Confirming the notice starts the selector for a result, which Robolectric only
            // records.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTv).performClick()
            request = shadowOf(apply).nextStartedActivityForResult.intent
            // The selector is built from the recorded request, and that same request is reused for
            // receiveResult so the result matches its request code.
            selector = Robolectric.buildActivity(ResourceTransparentActivity::class.java, request).setup().get()
        }
        // The grid is re-found on every call instead of being held once.
        val grid = { selector.findViewById<RecyclerView>(R.id.res_recycler_iew) }
        // Tile 0 is expected to be the picture put in the media store, and it must be laid out
        // before it can be clicked.
        waitFor("first tile") { grid().findViewHolderForAdapterPosition(0) != null }
        instrumentation.runOnMainSync {
            grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            selector.findViewById<View>(R.id.bottom_confirm_tv).performClick()
        }
        // The selector sets its result when it finishes, so its result code and intent are read
        // only after isFinishing.
        waitFor("selector finished") { selector.isFinishing }
        instrumentation.runOnMainSync { shadowOf(apply).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent) }
    }

    @Test
    fun aNewNumberLogsInAndAppliesToBeAnAnchor() {
        val app = RuntimeEnvironment.getApplication()
        // The picture must be in DCIM before the picker opens, or the grid has no tile to pick.
        TestMediaStore.putPicture(app.getExternalFilesDir("DCIM")!!, "me.png")
        val login = AnchorAppLogin.openPhoneLogin("IN")
        // The number must be unknown to the backend, because the new-user check below depends on
        // it.
        AnchorAppLogin.enter(login, "9123456789")
        // The typed code enabled the login button; the countdown holds the SMS button until it ends.
        assertTrue(login.findViewById<TextView>(R.id.btn_login).isEnabled)
        AnchorAppLogin.waitFor("countdown") { !login.findViewById<TextView>(R.id.btn_request_sms).isEnabled }
        val apply = AnchorAppLogin.nextScreen(ApplyAnchorActivity::class.java)
        assertTrue(AuthState.isLogin() && AuthState.getAccount().isNewUser)
        assertTrue(apply.intent.getBooleanExtra("isToApplyAnchor", false))
        // The uid is read once after login. me and album are lambdas, so every call reads the
        // store anew. album yields each entry's category in order, or null while the array is
        // absent.
        val uid = AuthState.getUid()
        val me = { ServiceBackend.store.user(uid)!! }
        val album = { me().getAsJsonArray("album")?.map { it.asJsonObject.get("category").asInt } }

        // The new account fills the form; its nickname is the one the server gave it.
        edit(apply, R.id.personal_page_preference_country, R.id.country_recylerview, R.id.edit_country_completed_iv) { (it as ViewGroup).getChildAt(0).performClick() }
        edit(apply, R.id.personal_page_preference_skills, R.id.personal_skills_View, R.id.edit_label_completed_iv) { (it as ViewGroup).getChildAt(0).performClick() }
        edit(apply, R.id.personal_page_preference_signature, R.id.page_edit_text_et, R.id.edit_text_completed_iv) { (it as EditText).setText("Evenings") }
        instrumentation.runOnMainSync {
            apply.findViewById<View>(R.id.personal_page_preference_birthday).performClick()
            // The date picker opens on today; its bar holds cancel, a gap and the confirm icon.
            ((shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        }
        addPhoto(apply, R.id.public_media_add_icon)
        // After the public photo the album must hold exactly one entry, of category 1.
        waitFor("public photo") { album() == listOf(1) }

        // Submit waits for a private photo.
        val submit = { apply.findViewById<TextView>(R.id.apply_anchor_btn) }
        // With only the public photo, submit stays disabled.
        assertFalse(submit().isEnabled)
        addPhoto(apply, R.id.private_media_add_icon)
        waitFor("submit enabled") { submit().isEnabled }
        // The categories follow upload order: public (1), then private (2).
        assertEquals(listOf(1, 2), album())
        // region and birthday only need to exist, but skills must hold exactly the one skill
        // picked.
        assertTrue(me().has("region") && me().getAsJsonArray("skills").size() == 1 && me().has("birthday"))
        instrumentation.runOnMainSync { submit().performClick() }
        waitFor("application sent") { ApplyArea.applications[uid] != null }
        // The signature typed earlier is sent as the application's remark.
        assertEquals("Evenings", ApplyArea.applications[uid]!!["remark"])
        // `?.` covers the review view not being inflated yet, and the poll goes on until it shows
        // the uid.
        waitFor("review shown") { apply.findViewById<TextView>(R.id.uIDTv)?.text == "UID: $uid" }
    }
}
