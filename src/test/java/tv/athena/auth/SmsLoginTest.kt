/*
 * Walks through a phone login by SMS with AuthApi. It requests a code, tries a wrong one, requests
 * again and logs in with the latest code the in-process LoginServer recorded. All results arrive
 * through one IAuthListener whose lists are read with single(), so each step must report exactly
 * once. The main looper is idled after every call so that asynchronous answers have landed before
 * each assertion.
 */
package tv.athena.auth

import android.app.Application
import android.os.Looper
import com.yy.platform.loginserver.LoginServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.AxisHub
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsLoginTest {

    private val codeResults = ArrayList<AuthFailResult>()
    private val failures = ArrayList<AuthFailResult>()

    private val listener = object : IAuthListener {
        override fun onLoginSuccess(info: AuthAccount) {}
        override fun onLoginFailed(result: AuthFailResult) { failures.add(result) }
        override fun onLoginCancel() {}
        override fun onRequestVerificationCodeRes(result: AuthFailResult) { codeResults.add(result) }
        override fun onLoginInterceptor(account: AuthAccount) {}
    }

    @Test
    fun phoneLogsInWithTheSmsCodeAndNotWithAWrongOne() {
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        AxisHub.getService(IAuthService::class.java)!!.config().setAppId("1894").setSmsLength("4").apply()
        AuthApi.addAuthListener(listener, false)

        AuthApi.requestVerificationCode(91, "9876543210")
        shadowOf(Looper.getMainLooper()).idle()
        // The code request reports back through onRequestVerificationCodeRes with FailType
        // SUCCESS; there is no separate success callback.
        assertEquals(AuthFailResult.FailType.SUCCESS, codeResults.single().type)
        // The phone is sent with its country code as 00<code><number>; the code has the screen's length.
        val code = LoginServer.lastSmsCode("00919876543210")!!
        // Matches the setSmsLength("4") configured above.
        assertEquals(4, code.length)

        // Picks a code that cannot be the real one: "0000", unless the real code is "0000", in
        // which case "1111" is used.
        AuthApi.loginWithVerificationCode(91, "9876543210", if (code == "0000") "1111" else "0000")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!AuthState.isLogin())
        // The wrong code ends as a server-side failure and leaves the user logged out.
        assertEquals(AuthFailResult.FailType.SERVER, failures.single().type)

        // A fresh code is requested and then read again, so the login uses the newest code rather
        // than the one read earlier.
        AuthApi.requestVerificationCode(91, "9876543210")
        shadowOf(Looper.getMainLooper()).idle()
        AuthApi.loginWithVerificationCode(91, "9876543210", LoginServer.lastSmsCode("00919876543210")!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AuthState.isLogin())
        assertTrue(AuthState.getAccount().isNewUser)
        AuthApi.removeAuthListener(listener)
    }
}
