package com.dorvarex.guestclient.live

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.guestclient.R
import com.google.gson.JsonObject
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.guestclient.viewmodel.AnchorAnchorListViewModel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSystemClock
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorAnchorListActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val newAnchors = (510001L..510031L)

    @After
    fun removeAnchors() = newAnchors.forEach { ServiceBackend.store.users.remove(it) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            ShadowSystemClock.advanceBy(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anAnchorSeesTheOtherAnchorsAPageAtATime() {
        // More anchors join than one page holds.
        newAnchors.forEach { uid ->
            ServiceBackend.store.users[uid] = JsonObject().apply {
                addProperty("uid", uid); addProperty("nickname", "Anchor$uid"); addProperty("type", 2); addProperty("sex", 2)
            }
        }
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        val app = RuntimeEnvironment.getApplication()
        lateinit var activity: AnchorAnchorListActivity
        instrumentation.runOnMainSync {
            AnchorAnchorListActivity.launch(app)
            activity = Robolectric.buildActivity(AnchorAnchorListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val list = { activity.findViewById<RecyclerView>(R.id.recycler_view) }
        waitFor { list()?.adapter?.itemCount == 30 }
        instrumentation.runOnMainSync {
            list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list().layout(0, 0, 1080, 1920)
            val shown = texts(list())
            assertTrue(shown.toString(), "Maya" in shown)
            assertFalse("Asha" in shown)
        }
        // Loading more, as the list's pull-up does, appends the next page: the remaining anchors.
        instrumentation.runOnMainSync {
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AnchorAnchorListFragment>().single()
            ViewModelProviders.of(fragment).get(AnchorAnchorListViewModel::class.java).loadData()
        }
        waitFor { list().adapter?.itemCount == 33 }
    }
}
