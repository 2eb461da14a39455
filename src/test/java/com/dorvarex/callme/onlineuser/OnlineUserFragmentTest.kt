package com.dorvarex.callme.onlineuser

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.onlineuser.adapter.OnlineUserListAdapter
import com.dorvarex.callme.onlineuser.api.IOnlineUserService
import com.dorvarex.callme.onlineuser.view.MultiStatusView
import com.google.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineUserFragmentTest {

    /** Another user of the app logs in somewhere else. */
    private fun comesOnline(uid: Long) {
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        ServiceBackend.handle(ServiceBackend.Call(uid, "callme_ordinary_user", "ordinaryLogin", request, emptyMap()))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun gridShowsTheOnlineUsersRetriesAfterAnErrorAndRefreshesFromTheFirstPage() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.bindContext(context)
        AppConfig2.setAppContext(context)
        AuthStatusManager.updateAccount(AuthState.LOGOUT, AuthAccount.Builder().build())
        comesOnline(600001)
        comesOnline(600002)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = OnlineUserFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.userListRv).adapter as OnlineUserListAdapter
        val statusView = adapter.emptyLayout!!.getChildAt(0) as MultiStatusView

        // Not logged in yet: the server refuses and the error view offers a retry.
        assertEquals(2, statusView.status)
        assertEquals(0, adapter.data.size)

        // The anchor logs in.
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        statusView.performClick()
        idle()
        assertEquals(0, statusView.status)
        assertTrue(adapter.data.map { it.uid }.containsAll(listOf(600001L, 600002L)))

        // A refresh asks for the first page again, so everyone online is shown.
        comesOnline(600003)
        AxisHub.getService(IOnlineUserService::class.java)!!.refreshOnlineUserList()
        idle()
        assertTrue(adapter.data.map { it.uid }.containsAll(listOf(600001L, 600002L, 600003L)))
        assertEquals("Ravi", adapter.data.first { it.uid == 600001L }.nickname)
    }
}
