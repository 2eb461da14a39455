package com.dorvarex.callme.splash

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import com.dorvarex.hostclient.home.UserHomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.dorvarex.callme.framework.util.AppConfig2
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashTest {

    @Test
    fun splashAsksForPhoneStateAndMovesOnToTheUserHomeWhenRefused() {
        // The start-up bootstrap binds the app's context first.
        AppConfig2.appContext = RuntimeEnvironment.getApplication()
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val request = shadowOf(splash).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions)
        assertFalse(splash.isFinishing)

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(splash.isFinishing)
        // The launch intent is forwarded to the user home through the host client service.
        assertEquals(UserHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
