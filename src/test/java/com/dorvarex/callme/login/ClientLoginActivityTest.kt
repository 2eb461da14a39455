package com.dorvarex.callme.login

import android.os.Looper
import android.view.View
import com.dorvarex.callme.application.BaseApplication
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.login.activity.ClientLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.commonresource.util.CommonResourceHolder
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.thirdparty.api.ThirdPartyProduct

@RunWith(AppTestRunner::class)
@Config(application = BaseApplication::class)
class ClientLoginActivityTest {

    @After
    fun closeStore() = CommonResourceHolder.getBoxStore().close()

    @Test
    fun googleButtonLogsInWithGoogleAndClosesTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        MmkvPreferences.getInstance().init(app)
        CommonResourceHolder.BoxStoreHolder.init(AppConfig2.appContext)
        val loginService = AxisHub.getService(ILoginService::class.java)!!
        loginService.init(10001)

        // Opened as the kick-out opens it.
        loginService.toClientLoginActivity(app, null, 2, false)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ClientLoginActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.close).visibility)

        activity.findViewById<View>(R.id.gp_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthState.isLogin())
        assertEquals(ThirdPartyProduct.GOOGLE, AuthState.getAccount().product)
        assertTrue(activity.isFinishing)
    }
}
