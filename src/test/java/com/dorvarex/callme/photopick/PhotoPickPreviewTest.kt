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
import com.dorvarex.callme.feedback.photopick.PhotoPickPreviewActivity
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.start.TestMediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import java.io.File

/** The feedback's photo pick through the preview: a photo checked there comes back, also after the preview turned. */
@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PhotoPickPreviewTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /** As in PhotoPickServiceTest; [turned] recreates the opened screen once it shows [ready], as a rotation does. */
    private fun <T : Activity> next(from: Activity, screen: Class<T>, turned: ((T) -> Boolean)? = null, use: (T) -> Unit): Intent? {
        lateinit var request: Intent
        lateinit var opened: T
        waitFor("${screen.simpleName} started") { shadowOf(from).peekNextStartedActivityForResult() != null }
        lateinit var controller: org.robolectric.android.controller.ActivityController<T>
        instrumentation.runOnMainSync {
            request = shadowOf(from).nextStartedActivityForResult.intent
            assertEquals(screen.name, request.component!!.className)
            controller = Robolectric.buildActivity(screen, request).setup()
            opened = controller.get()
        }
        if (turned != null) {
            waitFor("${screen.simpleName} ready") { turned(opened) }
            instrumentation.runOnMainSync { opened = controller.recreate().get() }
        }
        use(opened)
        waitFor("${screen.simpleName} finished") { opened.isFinishing }
        instrumentation.runOnMainSync { shadowOf(from).receiveResult(request, shadowOf(opened).resultCode, shadowOf(opened).resultIntent) }
        return shadowOf(opened).resultIntent
    }

    @Test
    fun aPhotoCheckedInTheTurnedPreviewReturnsToTheCaller() {
        val home = GuestStart.openUserHome()
        val app = instrumentation.targetContext.applicationContext as android.app.Application
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = TestMediaStore.putPicture(app.getExternalFilesDir("Camera")!!, "dog.png")
        instrumentation.runOnMainSync { AxisHub.getService(IMyPersonService::class.java)!!.toMy(home) }
        val me = AnchorAppLogin.nextScreen(MyActivity::class.java)
        val entry = com.dorvarex.callme.personal.R.id.my_feedback_item_btn
        waitFor("feedback entry") { me.findViewById<View>(entry) != null }
        instrumentation.runOnMainSync { me.findViewById<View>(entry).performClick() }
        val feedback = AnchorAppLogin.nextScreen(FeedbackActivity::class.java)
        instrumentation.runOnMainSync { feedback.findViewById<View>(R.id.feedback_add_photo).performClick() }

        val shown = { preview: PhotoPickPreviewActivity -> preview.supportFragmentManager.findFragmentById(R.id.photo_pick_preview_gallery)?.view != null }
        val result = next(feedback, PictureTakerActivity::class.java) { taker ->
            next(taker, AlbumPickActivity::class.java) { albums ->
                val list = { albums.findViewById<ListView>(R.id.listview) }
                waitFor("albums") { list().count == 1 && list().childCount == 1 }
                instrumentation.runOnMainSync { list().performItemClick(list().getChildAt(0), 0, 0) }
                next(albums, PhotoPickActivity::class.java) { photos ->
                    val grid = { photos.findViewById<ListView>(R.id.listview) }
                    waitFor("photos") { grid().childCount == 1 }
                    // A tap on the photo itself opens it in the preview.
                    instrumentation.runOnMainSync { grid().getChildAt(0).findViewById<View>(R.id.container1).performClick() }
                    next(photos, PhotoPickPreviewActivity::class.java, turned = shown) { preview ->
                        waitFor("photo shown") { shown(preview) }
                        val finish = preview.findViewById<View>(R.id.photo_pick_preview_finish)
                        instrumentation.runOnMainSync { preview.findViewById<CheckBox>(R.id.photo_pick_preview_check).performClick() }
                        assertTrue(finish.isEnabled)
                        instrumentation.runOnMainSync { finish.performClick() }
                    }
                }
            }
        }
        val copy = File(result!!.getStringArrayExtra("portrait_clip_key")!!.single())
        assertEquals(true, copy.exists() && copy.name.startsWith("${picture.length()}-") && copy.name.endsWith(".png"))
        assertEquals(1, feedback.findViewById<LinearLayout>(R.id.feedback_photos).childCount)
    }
}
