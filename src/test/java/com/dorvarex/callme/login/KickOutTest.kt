/*
 * Three guest login failure paths, all against the in-memory backend and login server. A
 * KickOutMessage posted through Sly must show the kick-out toast and ClientLoginActivity, from
 * which a Google login succeeds. A login-server handler that refuses the device login must lead to
 * the login screen after a single attempt. An app-server ordinaryLogin that fails must show the
 * failure toast and must not be sent again. Each test that replaces a handler puts the normal one
 * back in finally.
 */
package com.dorvarex.callme.login

import android.content.pm.PackageManager
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.login.activity.ClientLoginActivity
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.splash.SplashActivity
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.loginlite.proto.ThirdLoginRsp
import com.yy.platform.loginserver.LoginServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.KickOutMessage
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.StartArea
import tv.athena.thirdparty.api.ThirdPartyProduct
import java.util.concurrent.atomic.AtomicInteger

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class KickOutTest {

    @Test
    fun aKickedOutGuestSeesTheTipAndLogsInAgainWithGoogle() {
        val app = RuntimeEnvironment.getApplication()
        GuestStart.openUserHome()
        // The login core's message when the account is logged in elsewhere.
        Sly.postMessage(KickOutMessage(AuthState.getUid(), "login elsewhere"))
        // The toast is compared with the string resource, so the check follows the text in any
        // locale the test runs in.
        waitFor("tip") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_kick_out_tip) }

        val activity = nextScreen(ClientLoginActivity::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.close).visibility)
        InstrumentationRegistry.getInstrumentation().runOnMainSync { activity.findViewById<View>(R.id.gp_login).performClick() }
        // A successful Google login is expected to finish the login activity.
        waitFor("login closed") { activity.isFinishing }

        assertTrue(AuthState.isLogin())
        assertEquals(ThirdPartyProduct.GOOGLE, AuthState.getAccount().product)
    }

    @Test
    fun aGuestWhoseDeviceLoginIsRefusedIsOfferedTheLoginScreen() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        // No account is logged in on the device (the other test leaves one), and the login server
        // refuses its device login (it is back after 20 refusals).
        instrumentation.runOnMainSync { AxisHub.getService(ILoginService::class.java)!!.logOut() }
        val core = YYServiceCore.getInstance()
        val attempts = AtomicInteger()
        // Each device-login request is answered with rescode "1" and counted. attempts is atomic
        // because the handler may run on a thread other than the test's.
        core.registerHandler("UdbApp.ThirdloginServer.ThirdloginObj") {
            if (attempts.incrementAndGet() == 20) LoginServer.install(core)
            ThirdLoginRsp.newBuilder().setRescode("1").setMessage("server busy").build().toByteArray()
        }
        try {
            // The launcher's splash, its phone-state permission allowed.
            lateinit var splash: SplashActivity
            instrumentation.runOnMainSync { splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get() }
            val request = shadowOf(splash).lastRequestedPermission
            // The permissions are also granted in the shadow, so the app's later permission checks
            // agree with the result passed to the splash.
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            instrumentation.runOnMainSync {
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // The login screen opens, and the refused login is not sent again.
            nextScreen(ClientLoginActivity::class.java)
            // Exactly one call is expected; any resend of the refused login would make the count 2
            // or more.
            assertEquals(1, attempts.get())
            assertFalse(AuthState.isLogin())
        } finally {
            // finally reinstalls the normal login server even when an assertion fails, so later
            // tests do not meet the refusing handler.
            LoginServer.install(core)
        }
    }

    @Test
    fun aGuestWhoseAppServerLoginFailsIsToldSoAndItIsNotSentAgain() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        instrumentation.runOnMainSync { AxisHub.getService(ILoginService::class.java)!!.logOut() }
        // The app server fails the guest's login (it is back after 20 failures).
        val attempts = AtomicInteger()
        // The ordinaryLogin handler of callme_ordinary_user is replaced by one that counts each
        // call and answers with a server error.
        ServiceBackend.json("callme_ordinary_user", "ordinaryLogin") {
            if (attempts.incrementAndGet() == 20) StartArea.register(ServiceBackend)
            ServiceBackend.error(ServiceBackend.CODE_SERVER_ERROR, "server busy")
        }
        try {
            GuestStart.logIn()
            // startsWith lets the toast add detail after the resource text.
            waitFor("failure told") { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.login_bind_google_fail)) == true }
            // The count is taken once the failure shows. After 500 ms and an empty main-thread
            // block, which lets queued work run, an unchanged count means no resend happened.
            val sent = attempts.get()
            Thread.sleep(500)
            instrumentation.runOnMainSync { }
            assertEquals(sent, attempts.get())
        } finally {
            // The normal handlers are registered again whether or not the test passed.
            StartArea.register(ServiceBackend)
        }
    }
}
