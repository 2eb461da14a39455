/*
 * Drives a login from the splash screen against LocalHttpServer and waits for the RxBus event that
 * says the account's web cookie is ready. It then has IUdbCooieService write that cookie for a
 * page's domain and checks that CookieManager holds the logged-in uid. In the instrumentation
 * looper mode the main looper runs on its own thread, so the test thread can block on a latch
 * while main-thread work is posted through runOnMainSync.
 */
package com.dorvarex.callme.login

import android.content.pm.PackageManager
import android.webkit.CookieManager
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.event.UdbCookieReadyEvent
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.http.local.LocalHttpServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UdbCookieTest {

    @Test
    fun loginTradesItsOneTimePasswordForTheWebCookieOfTheAccount() {
        LocalHttpServer.start()
        val ready = CountDownLatch(1)
        // Subscribes before the splash starts, so an event sent during login is not missed; the
        // latch opens on the first one.
        RxBus.getInstance().toObservable(UdbCookieReadyEvent::class.java).subscribe { ready.countDown() }

        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val request = shadowOf(splash).lastRequestedPermission
            // Answers the splash's last permission request as granted, so its start-up flow goes
            // on to the login.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        assertTrue(ready.await(10, TimeUnit.SECONDS))

        // A web page the app opens gets the cookie of the account logged in.
        var saved = false
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            saved = AxisHub.getService(IUdbCooieService::class.java)!!.saveUdbCookieToDomain("https://pages.example/a")
        }
        assertTrue(saved)
        val cookie = CookieManager.getInstance().getCookie(".pages.example")
        // Passes the cookie string as the failure message, so a mismatch shows what was stored.
        assertTrue(cookie, cookie.contains("osudb_uid=${AuthState.getUid()}"))
    }
}
