/*
 * Logs a device in through AuthCore's third-party path using the device's hdid, then checks the
 * login state, the uid, the ticket and what the listener recorded. The listener gathers successes
 * and failures in lists that the test reads with single(), so each step must produce exactly the
 * expected callbacks. The steps run in a fixed order: first login, logout, the same login again,
 * then a login the server refuses.
 */
package tv.athena.auth

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthCore
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.AxisHub
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuestLoginTest {

    private val successes = ArrayList<AuthAccount>()
    private val failures = ArrayList<AuthFailResult>()

    private val listener = object : IAuthListener {
        override fun onLoginSuccess(info: AuthAccount) { successes.add(info) }
        override fun onLoginFailed(result: AuthFailResult) { failures.add(result) }
        override fun onLoginCancel() {}
        override fun onRequestVerificationCodeRes(result: AuthFailResult) {}
        override fun onLoginInterceptor(account: AuthAccount) {}
    }

    @Test
    fun deviceLoginGoesThroughTheLoginCoreAndServer() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.bindContext(context)
        AxisHub.getService(IAuthService::class.java)!!.config().setAppId("1894").setSmsLength("4").apply()
        AuthCore.addAuthListener(listener, false)

        // The same hdid value fills two of the login's arguments. Repeating the call with it after
        // logout is what the relogin check below relies on.
        val hdid = DeviceProxy.getHdid(context)
        AuthCore.loginByThirdParty("hd", hdid, 0, hdid, "", "")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthState.isLogin())
        val uid = AuthState.getUid()
        assertTrue(uid > 0)
        // single() also shows the listener has seen exactly one success at this point.
        assertEquals(uid, successes.single().uid)
        assertEquals("hd", AuthState.getAccount().thirdPartyKey)
        // getTicket is called with an empty string; a non-empty result shows the login left a
        // ticket behind.
        assertTrue(AuthCore.getTicket("").isNotEmpty())

        // The same device logs in to the same account after a logout.
        AuthCore.logout()
        assertTrue(!AuthState.isLogin())
        AuthCore.loginByThirdParty("hd", hdid, 0, hdid, "", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(uid, AuthState.getUid())

        // A login the server refuses ends logged out, with the server's code.
        AuthCore.loginByThirdParty("hd", "", 0, "", "", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!AuthState.isLogin())
        assertEquals(AuthFailResult.FailType.SERVER, failures.single().type)
        // Reading the failures list with single() also shows that none of the earlier steps
        // failed.
        assertEquals(1, failures.single().code)
        AuthCore.removeAuthListener(listener)
    }
}
