/*
 * Checks that a third-party login with the Google product, started from a plain Robolectric
 * activity, leaves AuthState logged in with a Google account. The app context is bound and the app
 * id set before the login call. The main looper is idled afterwards so queued login work has run
 * before the assertions.
 */
package tv.athena.auth

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.AxisHub
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleLoginTest {

    @Test
    fun googleSignInLogsTheGoogleAccountIn() {
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        AxisHub.getService(IAuthService::class.java)!!.config().setAppId("1894").apply()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        AuthApi.thirdPartyLogin(activity, ThirdPartyProduct.GOOGLE)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthState.isLogin())
        assertEquals(ThirdPartyProduct.GOOGLE, AuthState.getAccount().product)
    }
}
