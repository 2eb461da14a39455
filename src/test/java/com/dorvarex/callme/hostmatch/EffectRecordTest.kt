/*
 * Drives an anchor through the effect-video flow from start to finish: login to the anchor home,
 * the boost-reward prompt on the pre-match screen, the effect camera activity built by hand from
 * the intent the home started for a result, a face-triggered take, and then the result handed back
 * to the home so the video is uploaded. The shared state checked is the in-memory ServiceBackend
 * record for uid 500001. Its album array must grow by one, and the gallery's adapter count must
 * follow it. Each step waits through waitFor on what the previous step produced, so the steps must
 * keep their order.
 */
package com.dorvarex.callme.hostmatch

import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity
import com.dorvarex.callme.hostmatch.record.EffectRecordFragment
import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.zalsaza.api.videorecord.VideoRecordSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EffectRecordTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun anAnchorRecordsAnEffectVideoThatIsUploadedToHerGallery() {
        val application = RuntimeEnvironment.getApplication()
        // The camera, audio and storage permissions are granted before login so the app's
        // permission checks see them as held and no step stops at a permission request.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Asha's phone login opens the anchor home on its match tab.
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        // The value of the first lambda comes back once the predicate holds. A null fails `it is
        // HostMatchFragment`, so the !! never meets null here.
        val tab = waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment }!!
        // The pre-match fragment must also have its view, because the next steps call requireView
        // on it.
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!

        // The boost reward asks her to record a video; she agrees and the effect camera opens.
        instrumentation.runOnMainSync { pre.requireView().findViewById<android.view.View>(R.id.boost_reward_layout).performClick() }
        // The latest dialog is the one the boost tap just opened, and positive_ll is the agree
        // button the test taps.
        instrumentation.runOnMainSync { ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.positive_ll).performClick() }
        // Robolectric only records a started activity and does not launch it, so the test takes
        // the recorded for-result intent and builds EffectRecordActivity from it itself.
        val recordIntent = waitFor("record screen started", { shadowOf(home).peekNextStartedActivityForResult() }) { it != null }!!
        lateinit var record: EffectRecordActivity
        instrumentation.runOnMainSync { record = Robolectric.buildActivity(EffectRecordActivity::class.java, recordIntent.intent).setup().get() }
        // Waiting for isResumed ensures the fragment's lifecycle has reached resumed before the
        // preview state is checked.
        val camera = waitFor("camera", { record.supportFragmentManager.findFragmentById(R.id.effect_record_container) }) {
            it is EffectRecordFragment && it.isResumed
        } as EffectRecordFragment
        // The camera shows her: its preview runs once the screen is up.
        val session = EffectRecordFragment::class.java.getDeclaredField("videoRecord").apply { isAccessible = true }.get(camera) as VideoRecordSession
        instrumentation.runOnMainSync { assertTrue(session.isPreviewing) }

        // Her face comes into the frame: the take starts and runs its full length.
        instrumentation.runOnMainSync { camera.onFaceStatus(1) }
        // The take ends by finishing the record activity, so isFinishing turning true marks the
        // end.
        waitFor("take finished", { record.isFinishing }) { it }
        assertEquals(Activity.RESULT_OK, shadowOf(record).resultCode)

        // The take is exported, uploaded and added to her public album.
        val albumBefore = ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").size()
        // receiveResult delivers the recorder's result intent to the home as the result of the
        // original request, which starts the export and upload.
        instrumentation.runOnMainSync { shadowOf(home).receiveResult(recordIntent.intent, Activity.RESULT_OK, shadowOf(record).resultIntent) }
        // The album is re-read on each poll. `.last()` takes the newest entry, which relies on the
        // upload appending to the end of the array.
        val added = waitFor("video added", { ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").map { it.asJsonObject } }) {
            it.size == albumBefore + 1
        }.last()
        assertEquals(2, added.get("type").asInt)

        // Her gallery shows it: the add tile, then the public items.
        AnchorGalleryListActivity.start(home, 500001L, true)
        lateinit var gallery: AnchorGalleryListActivity
        instrumentation.runOnMainSync {
            gallery = Robolectric.buildActivity(AnchorGalleryListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        }
        // Only entries with category 1 count as public. The expected item count adds one for the
        // add tile, so 3 public entries give 4 items.
        val publicItems = ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").count { it.asJsonObject.get("category").asInt == 1 }
        // The adapter can be null until the gallery loads, and `?.` keeps the poll going instead
        // of throwing.
        waitFor("gallery", { gallery.findViewById<RecyclerView>(com.dorvarex.callme.personal.R.id.galleryListRv).adapter?.itemCount }) {
            it == publicItems + 1
        }
    }
}
