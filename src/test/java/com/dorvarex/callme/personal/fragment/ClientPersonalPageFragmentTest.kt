/*
 * Walks a signed-in guest through an anchor's personal page. The page is opened through
 * IPersonalPageService for anchor 500001. The test waits until her name and online state are
 * shown, then checks that like, say-hi, report and share each reach the backend or start the
 * expected screen. It ends by tapping her one private gallery photo, which opens the gallery
 * browser. The steps run in order on one activity, and each waitFor polls until the UI or the
 * backend state catches up with the last click.
 */
package com.dorvarex.callme.personal.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.google.gson.JsonArray
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ChatHomeArea
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ClientPersonalPageFragmentTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun aUserOnAnAnchorsPageLikesHerSaysHiReportsAndSharesHerAndOpensHerPrivateGallery() {
        val home = GuestStart.openUserHome()
        val uid = AuthState.getUid()
        // The user is on the server's list of those who may share an anchor's page, and the config names the picture.
        ServiceBackend.store.user(uid)!!.add("userLists", JsonArray().apply { add(9) })
        MmkvPreferences.getInstance().putString("personal_share_url", "content://callme/share.png")
        // The page is opened through the service, not by starting the activity directly, so the
        // routing from the home screen is also covered.
        instrumentation.runOnMainSync { AxisHub.getService(IPersonalPageService::class.java)!!.toPersonalPage(home, 500001L) }
        val activity = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        // The lambda looks up each view again at every call, so polls always see the current view
        // tree.
        val view = { id: Int -> activity.findViewById<View>(id) }

        // The name and the like button are awaited together, so the like click below only happens
        // once the button is shown.
        waitFor("name") { (view(R.id.anchor_name_tv) as TextView).text == "Asha" && view(R.id.video_like_tv).visibility == View.VISIBLE }
        waitFor("online") { (view(R.id.anchor_online_status) as TextView).text == "Online" }
        instrumentation.runOnMainSync { view(R.id.video_like_tv).performClick() }
        // The like is checked in the backend's likes table for this user, which stays empty
        // (orEmpty) until the request lands.
        waitFor("liked") { 500001L in ChatHomeArea.likes[uid].orEmpty() }

        instrumentation.runOnMainSync { view(R.id.video_say_hi_tv).performClick() }
        // Say-hi starts a chat with the anchor's uid, read from Robolectric's record of started
        // activities.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("ChatActivity", chat.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(500001L, chat.getLongExtra("uid", 0L))

        // The report dialog is opened and its reason is picked in one main-thread block, so the
        // same dialog is still the latest one when the reason is clicked.
        instrumentation.runOnMainSync {
            view(R.id.anchor_report_iv).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_porn).performClick()
        }
        // The backend records the report as (reporter, anchor, reason code); the reason picked
        // above must be stored as 1.
        waitFor("reported") { Triple(uid, 500001L, 1) in GuestArea.reports }
        // The share prompt is an AlertDialog and appears after the report dialog, so the test
        // waits until the latest dialog has that type.
        waitFor("share dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        instrumentation.runOnMainSync { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        var share: Intent? = null
        // The share intent is started some time after the click, so the test polls
        // nextStartedActivity until it returns one.
        waitFor("shared") { share = shadowOf(activity).nextStartedActivity; share != null }
        // Action and package are compared as one pair, so a single assertion covers both.
        assertEquals(Intent.ACTION_SEND to "com.whatsapp", share!!.action to share!!.`package`)

        // Her private photo is listed; tapping it opens the private gallery browser.
        waitFor("private gallery") { view(R.id.clientViewPrivateGralleryCl).visibility == View.VISIBLE }
        instrumentation.runOnMainSync {
            val gallery = view(R.id.anchorGarlleryRv) as RecyclerView
            // The gallery is laid out by hand at 1080x400 so that its single private photo gets a
            // row that can be clicked.
            gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            gallery.layout(0, 0, 1080, 400)
            assertEquals(1, gallery.childCount)
            gallery.getChildAt(0).performClick()
        }
        // Only the class of the started screen is checked; the browser itself is not opened here.
        assertEquals(ClientGalleryBrowserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
