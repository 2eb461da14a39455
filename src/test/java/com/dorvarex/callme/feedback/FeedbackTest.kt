/*
 * Drives the feedback flow from a guest's home screen to the Me tab and into the feedback screen.
 * It then goes through a photo pick and a send that writes a report folder. After that, the test
 * backend asks for this user's log, and the app must answer with an upload and a report.
 * Robolectric records started activities instead of launching them, so each screen is built by
 * hand from the intent the screen before it started.
 */
package com.dorvarex.callme.feedback

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.feedback.activity.FeedbackActivity
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.FeedbackArea
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class FeedbackTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun feedbackFromTheMeTabIsSentWithItsPhotoAndTheServersLogPullIsAnswered() {
        val home = GuestStart.openUserHome()
        lateinit var me: MyActivity
        instrumentation.runOnMainSync {
            AxisHub.getService(IMyPersonService::class.java)!!.toMy(home)
            // The Me screen is built from the intent that toMy started on the home screen, so this
            // also checks that toMy opened it.
            me = Robolectric.buildActivity(MyActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        }
        // The Me screen fills in its layout later, so the test polls until the feedback entry
        // exists.
        waitFor("me") { me.findViewById<View>(com.dorvarex.callme.personal.R.id.my_feedback_item_btn) != null }
        lateinit var feedback: FeedbackActivity
        instrumentation.runOnMainSync {
            me.findViewById<View>(com.dorvarex.callme.personal.R.id.my_feedback_item_btn).performClick()
            feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()
            feedback.findViewById<EditText>(R.id.feedback_content).setText("The video froze")
            feedback.findViewById<View>(R.id.feedback_add_photo).performClick()
        }
        // The photo picker opens; the photo the user picks comes back to the screen.
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(PictureTakerActivity::class.java.name, pick.intent.component!!.className)
        // A three-byte file is enough to check that the photo is copied into the report byte for
        // byte.
        val photo = File(feedback.filesDir, "screen.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        instrumentation.runOnMainSync {
            // The result carries the picked paths as a string array, and one path must give
            // exactly one thumbnail.
            shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("portrait_clip_key", arrayOf(photo.path)))
            assertEquals(1, feedback.findViewById<LinearLayout>(R.id.feedback_photos).childCount)
            feedback.findViewById<View>(R.id.feedback_send).performClick()
        }
        waitFor("sent") { feedback.isFinishing }
        // single() fails unless sending made exactly one report folder.
        val sent = File(feedback.filesDir, "feedback").listFiles()!!.single()
        assertTrue(File(sent, "feedback.txt").readText().contains("content=The video froze"))
        assertTrue(File(sent, "screen.png").readBytes().contentEquals(byteArrayOf(1, 2, 3)))

        // The server asks this user's app for its log; the app uploads it and reports back.
        FeedbackArea.pullLog(AuthState.getUid(), 2, "trace-7")
        waitFor("log uploaded") { Triple(AuthState.getUid(), 2, "trace-7") in FeedbackArea.reports }
        // The log upload adds a second folder beside the feedback one.
        assertEquals(2, File(feedback.filesDir, "feedback").listFiles()!!.size)
    }
}
