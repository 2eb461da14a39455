/*
 * Runs the app's start-up bootstrap by hand, then the splash screen, and checks that granting its
 * permission logs the device in as a guest. AuthState must be logged in with the "hd" key, the
 * account nickname must equal the one the backend stored, and exactly one LoginSuccessEvent must
 * reach RxBus. The test ends by logging out. The BoxStore opened during setup is closed after each
 * test, whatever the test's outcome.
 */
package com.dorvarex.callme.login

import android.content.pm.PackageManager
import android.os.Looper
import com.dorvarex.callme.application.BaseApplication
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.initialization.GlobalMessageCenter
import com.dorvarex.callme.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@Config(application = BaseApplication::class)
class GuestLoginFlowTest {

    @After
    fun closeStore() = CommonResourceHolder.getBoxStore().close()

    @Test
    fun splashLogsTheDeviceInAsAGuestOfTheAppServer() {
        // What the start-up bootstrap does before the first screen.
        AppConfig2.appContext = RuntimeEnvironment.getApplication()
        MmkvPreferences.getInstance().init(AppConfig2.appContext)
        CommonResourceHolder.BoxStoreHolder.init(AppConfig2.appContext)
        val loginService = AxisHub.getService(ILoginService::class.java)!!
        loginService.init(10001)
        GlobalMessageCenter.init()
        val events = ArrayList<LoginSuccessEvent>()
        // The subscription is made before the splash exists so it catches the event raised during
        // the idle below. single() fails on zero or on two events.
        RxBus.getInstance().toObservable(LoginSuccessEvent::class.java).subscribe { events.add(it) }

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        // The permission result is delivered directly, as if the user had allowed the request.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        // This class sets no looper mode, so posted main-thread work runs only when the main
        // looper is idled. idle() drains that work so the login completes before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AuthState.isLogin())
        assertEquals("hd", AuthState.getAccount().thirdPartyKey)
        // The app server made the guest on ordinaryLogin, and the account took its nickname.
        val guest = ServiceBackend.store.user(AuthState.getUid())!!
        // The nickname is compared with the backend record, not with a literal, so it holds
        // whatever name the server generated.
        assertEquals(guest.get("nickname").asString, AuthState.getAccount().nickName)
        // The login success reached the app's Sly subscriber once.
        assertEquals(AuthState.getUid(), events.single().uid)

        // Logging out, as the settings screen does.
        loginService.logOut()
        assertFalse(AuthState.isLogin())
    }
}
