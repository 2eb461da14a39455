/*
 * Picks one photo for the feedback screen through the photo preview and rotates the preview along
 * the way. The chain goes feedback, picture taker, album list, photo grid and then preview. Each
 * step uses PhotoPickServiceTest.next, which opens the screen started for a result and passes its
 * result back to the caller. The preview is recreated once its gallery is shown. The photo is then
 * checked and finished there, and it must come back as a copy and appear in the feedback screen.
 */
package com.dorvarex.callme.photopick

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.feedback.R
import com.dorvarex.callme.feedback.photopick.AlbumPickActivity
import com.dorvarex.callme.feedback.photopick.PhotoPickActivity
import com.dorvarex.callme.feedback.photopick.PhotoPickPreviewActivity
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import java.io.File

/** The feedback's photo pick through the preview: a photo checked there comes back, also after the preview turned. */
@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PhotoPickPreviewTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun aPhotoCheckedInTheTurnedPreviewReturnsToTheCaller() {
        // Returns the feedback screen, with add-photo already tapped, and the source file put into
        // the camera album.
        val (feedback, picture) = PhotoPickServiceTest.openFeedbackToAddPhoto("dog.png")
        // The preview counts as ready once its gallery fragment has a view; this is also the
        // condition for recreating it.
        val shown = { preview: PhotoPickPreviewActivity -> preview.supportFragmentManager.findFragmentById(R.id.photo_pick_preview_gallery)?.view != null }
        val result = PhotoPickServiceTest.next(feedback, PictureTakerActivity::class.java) { taker ->
            PhotoPickServiceTest.next(taker, AlbumPickActivity::class.java) { albums ->
                val list = { albums.findViewById<ListView>(R.id.listview) }
                // The album list must hold one album with one row on screen before its item can be
                // clicked.
                waitFor("albums") { list().count == 1 && list().childCount == 1 }
                instrumentation.runOnMainSync { list().performItemClick(list().getChildAt(0), 0, 0) }
                PhotoPickServiceTest.next(albums, PhotoPickActivity::class.java) { photos ->
                    val grid = { photos.findViewById<ListView>(R.id.listview) }
                    waitFor("photos") { grid().childCount == 1 }
                    // A tap on the photo itself opens it in the preview.
                    instrumentation.runOnMainSync { grid().getChildAt(0).findViewById<View>(R.id.container1).performClick() }
                    // Passing turned makes next recreate the preview once it is shown, so the
                    // check and finish below run on the new instance.
                    PhotoPickServiceTest.next(photos, PhotoPickPreviewActivity::class.java, turned = shown) { preview ->
                        waitFor("photo shown") { shown(preview) }
                        val finish = preview.findViewById<View>(R.id.photo_pick_preview_finish)
                        // The preview is opened without a photo selected, so the check enables the
                        // finish button.
                        instrumentation.runOnMainSync { preview.findViewById<CheckBox>(R.id.photo_pick_preview_check).performClick() }
                        assertTrue(finish.isEnabled)
                        instrumentation.runOnMainSync { finish.performClick() }
                    }
                }
            }
        }
        // The result holds exactly one path; single() fails on zero or more than one.
        val copy = File(result!!.getStringArrayExtra("portrait_clip_key")!!.single())
        // The copy's name must start with the source file's byte length and a dash and end in
        // .png. For example, a 2048-byte picture gives a name that starts with "2048-".
        assertEquals(true, copy.exists() && copy.name.startsWith("${picture.length()}-") && copy.name.endsWith(".png"))
        // The feedback screen adds one thumbnail for the returned photo.
        assertEquals(1, feedback.findViewById<LinearLayout>(R.id.feedback_photos).childCount)
    }
}
