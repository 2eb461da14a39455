package com.dorvarex.callme.hostmatch.view

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.sly.SlyDispatcher
import tv.athena.service.backend.HostMatchArea
import tv.athena.service.backend.ServiceBackend
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnLineToggleStatusViewTest {

    @Test
    fun anAnchorWithoutAProfileIsTurnedBackOffUntilTheProfileIsSaved() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.bindContext(context)
        AppConfig2.setAppContext(context)
        MmkvPreferences.getInstance().init(context)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500002L).setLoggedIn(true).build())
        ServiceBackend.store.user(500002L)!!.addProperty("nickname", "")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val toggle = OnLineToggleStatusView(activity)
        activity.setContentView(toggle)
        val switch = toggle.findViewById<SwitchButton>(R.id.host_online_switch_bt)

        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(500002L in HostMatchArea.waiting)
        assertFalse(switch.isChecked)
        assertEquals("Offline", toggle.findViewById<TextView>(R.id.host_online_tv_status).text.toString())
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)

        // The profile is saved: its message closes the dialog.
        SlyDispatcher.postMessage(UpdateUserInfoMessage(UserInfo()))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
