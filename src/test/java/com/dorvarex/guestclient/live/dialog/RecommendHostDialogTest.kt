package com.dorvarex.guestclient.live.dialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.GuestArea
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendHostDialogTest {

    @Before
    fun setUp() {
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        AppConfig2.setAppContext(RuntimeEnvironment.getApplication())
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
    }

    private fun popupAnchors(leftAnchor: Long): List<AnchorBean> {
        val result = ArrayList<AnchorBean>()
        ServiceMessenger.sendMessage("callme_api", "queryPopupAnchor", mapOf("anchorUid" to leftAnchor),
            object : IMessageCallback3<ArrayList<AnchorBean>> {
                override fun onMessageSuccess(response: ArrayList<AnchorBean>?, errorCode: Int, errorMsg: String) {
                    result.addAll(response.orEmpty())
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun twoRecommendedHostsShowAreReportedAsSeenAndACallClosesTheDialog() {
        val anchors = popupAnchors(500001L)
        assertEquals(listOf(500002L, 500003L), anchors.map { it.uid })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = RecommendHostDialog(activity, 500001L, anchors[0], anchors[1])
        DialogUtils.show(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)

        val list = dialog.findViewById<RecyclerView>(R.id.recommend_host_rcv_anchor)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Maya", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text)
        assertEquals(setOf(500002L, 500003L), GuestArea.viewed[600001L])
        assertEquals(500001L, popupAnchors(0L).first().uid)

        dialog.findViewById<TextView>(R.id.recommend_host_tv_call1)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
