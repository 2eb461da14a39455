package com.dorvarex.callme.hostmatch

import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity
import com.dorvarex.callme.hostmatch.record.EffectRecordFragment
import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.home.AnchorHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EffectRecordTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun <T> waitFor(what: String, read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        for (attempt in 1..300) {
            instrumentation.runOnMainSync { value = read() }
            if (done(value)) return value
            Thread.sleep(50)
        }
        throw AssertionError("$what: $value")
    }

    @Test
    fun anAnchorRecordsAnEffectVideoThatIsUploadedToHerGallery() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        AxisHub.getService(IHostClientService::class.java)!!.toAnchorHome(application, null, true)
        val route = shadowOf(application).nextStartedActivity
        lateinit var home: AnchorHomeActivity
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(AnchorHomeActivity::class.java, route).setup().get() }
        val tab = waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment }!!
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(R.id.host_match_fl) }) { it is MatchPreFragment && it.view != null }!!

        // The boost reward asks her to record a video; she agrees and the effect camera opens.
        instrumentation.runOnMainSync { pre.requireView().findViewById<android.view.View>(R.id.boost_reward_layout).performClick() }
        instrumentation.runOnMainSync { ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.positive_ll).performClick() }
        val recordIntent = waitFor("record screen started", { shadowOf(home).peekNextStartedActivityForResult() }) { it != null }!!
        lateinit var record: EffectRecordActivity
        instrumentation.runOnMainSync { record = Robolectric.buildActivity(EffectRecordActivity::class.java, recordIntent.intent).setup().get() }
        val camera = waitFor("camera", { record.supportFragmentManager.findFragmentById(R.id.effect_record_container) }) {
            it is EffectRecordFragment && it.isResumed
        } as EffectRecordFragment

        // Her face comes into the frame: the take starts and runs its full length.
        instrumentation.runOnMainSync { camera.onFaceStatus(1) }
        waitFor("take finished", { record.isFinishing }) { it }
        assertEquals(Activity.RESULT_OK, shadowOf(record).resultCode)

        // The take is exported, uploaded and added to her public album.
        val albumBefore = ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").size()
        instrumentation.runOnMainSync { shadowOf(home).receiveResult(recordIntent.intent, Activity.RESULT_OK, shadowOf(record).resultIntent) }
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
        val publicItems = ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").count { it.asJsonObject.get("category").asInt == 1 }
        waitFor("gallery", { gallery.findViewById<RecyclerView>(com.dorvarex.callme.personal.R.id.galleryListRv).adapter?.itemCount }) {
            it == publicItems + 1
        }
    }
}
