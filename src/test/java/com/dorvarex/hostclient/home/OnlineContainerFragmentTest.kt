package com.dorvarex.hostclient.home

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.adapter.OnlineUserAdapter
import com.google.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineContainerFragmentTest {

    /** A user of the app logs in somewhere else. */
    private fun comesOnline(uid: Long) {
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        ServiceBackend.handle(ServiceBackend.Call(uid, "callme_ordinary_user", "ordinaryLogin", request, emptyMap()))
    }

    @Test
    fun onlineTabListsThePayingUsersOnlineAndEveryoneOnlineAndOffersNewcomers() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.bindContext(context)
        AppConfig2.setAppContext(context)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        // Ravi has bought coins, Omar has not.
        TurnoverArea.setBalance(600001L, 200)
        comesOnline(600001)
        comesOnline(600002)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = AxisHub.getService(IHostClientService::class.java)!!.onlineUserCls().newInstance() as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        fun shownUids(page: Int): List<Long> {
            val list = (pager.adapter as FragmentPagerAdapter).getItem(page).requireView().findViewById<RecyclerView>(R.id.recycler_view)
            return (list.adapter as OnlineUserAdapter).data.map { it.uid }
        }
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(600001L), shownUids(0))

        // The "All" tab.
        val tabs = tab.requireView().findViewById<SlidingTabLayout>(R.id.online_tab_layout).getChildAt(0) as LinearLayout
        tabs.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(600001L, 600002L), shownUids(1))

        // Someone else comes online: the list in view offers them, and a tap on the offer loads them.
        comesOnline(600003)
        shadowOf(Looper.getMainLooper()).idle()
        val all = (pager.adapter as FragmentPagerAdapter).getItem(1).requireView()
        val offer = all.findViewById<View>(R.id.layoutOnline)
        assertEquals("1 new users online", all.findViewById<TextView>(R.id.tvOnlineTip).text.toString())
        offer.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(600001L, 600002L, 600003L), shownUids(1))
        assertEquals(View.GONE, offer.visibility)
    }
}
