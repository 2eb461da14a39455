/*
 * Checks the recommend-host dialog that IGuestClientService shows on the home after a call with
 * anchor 500001. The test waits for the latest dialog to be a showing RecommendHostDialog and lays
 * out its anchor list to read the rows. It then expects GuestArea.viewed to record both shown
 * hosts for the current user. A tap on the first call button must close the dialog.
 */
package com.dorvarex.guestclient.live.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.GuestArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RecommendHostDialogTest {

    @Test
    fun twoRecommendedHostsShowAreReportedAsSeenAndACallClosesTheDialog() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // A call with Asha ends and hands her uid back to the home, which looks for hosts to recommend.
        instrumentation.runOnMainSync { AxisHub.getService(IGuestClientService::class.java)!!.checkShowRecommendDialog(home, 500001L) }
        // The latest dialog may at first be a different one, so the wait also checks its type and
        // that it is showing.
        val dialog = waitFor("dialog", { ShadowDialog.getLatestDialog() }) { it is RecommendHostDialog && it.isShowing }!!
        val list = dialog.findViewById<RecyclerView>(R.id.recommend_host_rcv_anchor)!!
        instrumentation.runOnMainSync {
            // Measuring and laying out at 1080x1920 makes the list bind its rows, so position 0
            // can be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Two hosts are listed, and Maya comes first.
            assertEquals(2, list.adapter!!.itemCount)
            assertEquals("Maya", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text)
        }
        // Equality with the set means exactly the two listed hosts, 500002 and 500003, are
        // reported as seen.
        waitFor("seen") { GuestArea.viewed[AuthState.getUid()] == setOf(500002L, 500003L) }

        instrumentation.runOnMainSync { dialog.findViewById<TextView>(R.id.recommend_host_tv_call1)!!.performClick() }
        // The call tap must dismiss the dialog.
        assertFalse(dialog.isShowing)
    }
}
