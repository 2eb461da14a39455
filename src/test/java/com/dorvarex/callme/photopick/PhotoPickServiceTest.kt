/*
 * Checks that a photo picked from an album goes back up the chain of screens to the feedback
 * screen. The helpers are in the companion object so that PhotoPickPreviewTest can reuse them.
 * openFeedbackToAddPhoto signs in a guest, grants storage access, adds a picture to the camera
 * album and taps add-photo on feedback. next finds the activity a screen started for a result,
 * builds it with Robolectric, runs the step's actions and waits for it to finish. It then delivers
 * the result to the caller. Calls to next nest, so each screen's result reaches its caller before
 * the outer call returns.
 */
package com.dorvarex.callme.photopick

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.feedback.R
import com.dorvarex.callme.feedback.activity.FeedbackActivity
import com.dorvarex.callme.feedback.photopick.AlbumPickActivity
import com.dorvarex.callme.feedback.photopick.PhotoPickActivity
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.start.TestMediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PhotoPickServiceTest {

    companion object {
        /**
         * One Instrumentation, shared by both helpers and the tests, used to run view work on the
         * main thread.
         */
        private val instrumentation = InstrumentationRegistry.getInstrumentation()

        /**
         * Opens the activity [from] started for a result, and hands its result back once it finishes; [turned] recreates
         * the opened screen once it shows what it checks, as a rotation does.
         */
        fun <T : Activity> next(from: Activity, screen: Class<T>, turned: ((T) -> Boolean)? = null, use: (T) -> Unit): Intent? {
            lateinit var request: Intent
            lateinit var controller: ActivityController<T>
            // peek leaves the request queued, so the next block can still take it.
            waitFor("${screen.simpleName} started") { shadowOf(from).peekNextStartedActivityForResult() != null }
            instrumentation.runOnMainSync {
                // This call removes the request, so a later next on the same caller sees only
                // newer requests.
                request = shadowOf(from).nextStartedActivityForResult.intent
                assertEquals(screen.name, request.component!!.className)
                // setup() takes the new activity through create, start and resume with the
                // caller's intent.
                controller = Robolectric.buildActivity(screen, request).setup()
            }
            // This is a var because recreate gives back a new instance, which use and the result
            // reads must then get.
            var opened = controller.get()
            if (turned != null) {
                waitFor("${screen.simpleName} ready") { turned(opened) }
                instrumentation.runOnMainSync { opened = controller.recreate().get() }
            }
            use(opened)
            // use must end with an action that finishes the screen; until then this wait keeps
            // polling.
            waitFor("${screen.simpleName} finished") { opened.isFinishing }
            // The result code and intent are handed to the caller as if the system returned them,
            // so its onActivityResult runs and it can finish in turn.
            instrumentation.runOnMainSync { shadowOf(from).receiveResult(request, shadowOf(opened).resultCode, shadowOf(opened).resultIntent) }
            // Returns the opened screen's result intent, which is null if it finished without
            // setting one.
            return shadowOf(opened).resultIntent
        }

        /** The guest's feedback screen, opened from My, with a picture of [name] in the camera album; the add-photo is tapped. */
        fun openFeedbackToAddPhoto(name: String): Pair<FeedbackActivity, File> {
            val home = GuestStart.openUserHome()
            val app = instrumentation.targetContext.applicationContext as android.app.Application
            // Storage permissions are granted up front, so the album screens can read the picture
            // without a permission prompt.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The picture goes into the app's external Camera folder, the one album the tests
            // expect to find.
            val picture = TestMediaStore.putPicture(app.getExternalFilesDir("Camera")!!, name)
            instrumentation.runOnMainSync { AxisHub.getService(IMyPersonService::class.java)!!.toMy(home) }
            val me = AnchorAppLogin.nextScreen(MyActivity::class.java)
            // The entry id comes from the personal module's R, not the feedback R imported here.
            val entry = com.dorvarex.callme.personal.R.id.my_feedback_item_btn
            // The entry is awaited because My builds its items after it opens.
            waitFor("feedback entry") { me.findViewById<View>(entry) != null }
            instrumentation.runOnMainSync { me.findViewById<View>(entry).performClick() }
            val feedback = AnchorAppLogin.nextScreen(FeedbackActivity::class.java)
            instrumentation.runOnMainSync { feedback.findViewById<View>(R.id.feedback_add_photo).performClick() }
            return feedback to picture
        }
    }

    @Test
    fun aPhotoPickedFromAnAlbumReturnsToTheCaller() {
        val (feedback, picture) = openFeedbackToAddPhoto("cat.png")

        // The inner calls unwind from the inside out: photos return to albums, albums to the
        // taker, and the taker to feedback, whose result is kept here.
        val result = next(feedback, PictureTakerActivity::class.java) { taker ->
            next(taker, AlbumPickActivity::class.java) { albums ->
                val list = { albums.findViewById<ListView>(R.id.listview) }
                waitFor("albums") { list().count == 1 && list().childCount == 1 }
                // The click on the first album starts the photo grid for a result.
                instrumentation.runOnMainSync { list().performItemClick(list().getChildAt(0), 0, 0) }
                next(albums, PhotoPickActivity::class.java) { photos ->
                    val grid = { photos.findViewById<ListView>(R.id.listview) }
                    waitFor("photos") { grid().childCount == 1 }
                    instrumentation.runOnMainSync {
                        // The item's checkbox selects the photo without opening it; complete then
                        // finishes the grid with the selection.
                        grid().getChildAt(0).findViewById<View>(R.id.container1).findViewById<CheckBox>(R.id.selected).performClick()
                        photos.findViewById<View>(R.id.complete).performClick()
                    }
                }
            }
        }
        // The picture comes back as a copy in the app's storage, named by its size, and the feedback shows it.
        val copy = File(result!!.getStringArrayExtra("portrait_clip_key")!!.single())
        // The name must start with the source file's size in bytes and a dash and end in .png.
        assertEquals(true, copy.exists() && copy.name.startsWith("${picture.length()}-") && copy.name.endsWith(".png"))
        assertEquals(1, feedback.findViewById<LinearLayout>(R.id.feedback_photos).childCount)
    }
}
