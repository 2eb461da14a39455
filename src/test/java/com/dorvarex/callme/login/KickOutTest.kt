package com.dorvarex.callme.login

import android.app.Application
import android.os.Looper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.event.KickOutMessage
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KickOutTest {

    @Test
    fun kickOutMessageShowsTheTip() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.bindContext(app)
        AppConfig2.appContext = app
        KickOutManager.register(app)

        RxBus.getInstance().post(KickOutMessage(100000001L, "login elsewhere"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.login_kick_out_tip), ShadowToast.getTextOfLatestToast())
    }
}
