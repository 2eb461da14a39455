/*
 * Checks that the anchor home's online tab shows the bonus carried by a user in the backend store.
 * User 600001 logs in through an ordinaryLogin call and is given a bonus property of 30. An anchor
 * then logs in and switches to the online tab. The test polls the window's view tree until a
 * visible bonus_mission text appears. The After method removes the property, so later tests that
 * share the store see no bonus.
 */
package com.dorvarex.hostclient.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.hostclient.R
import com.google.protobuf.nano.MessageNano
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OnlineBonusTipsTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * Flattens a view tree depth-first, each parent before its children. For example, a layout
     * holding two text views yields three views.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @After
    fun clearBonus() {
        // Runs after each test, including a failing one, so the bonus set in the test does not
        // reach later tests.
        ServiceBackend.store.user(600001L)!!.remove("bonus")
    }

    @Test
    fun theOnlineListShowsTheBonusACallWithAUserBrings() {
        // Ravi logs in on his phone; a call with him brings an anchor 30 bonus coins.
        ServiceBackend.handle(ServiceBackend.Call(600001L, "callme_ordinary_user", "ordinaryLogin",
            MessageNano.toByteArray(CommonPbConfig.CommonPbRequest()), emptyMap()))
        ServiceBackend.store.user(600001L)!!.addProperty("bonus", 30)
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("online")
            home.supportFragmentManager.executePendingTransactions()
        }
        val tip = waitFor("bonus tip", {
            views(home.window.decorView).filterIsInstance<RecyclerView>().flatMap { list ->
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
                views(list)
            }.filter { it.id == R.id.bonus_mission && it.visibility == View.VISIBLE }
                .map { (it as TextView).text.toString() }.firstOrNull()
        }) { it != null }
        // The expected text carries the 30 stored for the user.
        assertEquals("Bonus mission +30", tip)
    }
}
