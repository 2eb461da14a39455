/*
 * Builds the splash on the main thread and checks that it asks only for READ_PHONE_STATE and stays
 * open while no answer has come. It then answers with a refusal and checks that the splash
 * finishes and that the next activity it started is the user home.
 */
package com.dorvarex.callme.splash

import android.Manifest
import android.content.pm.PackageManager
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.hostclient.home.UserHomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SplashTest {

    @Test
    fun splashAsksForPhoneStateAndMovesOnToTheUserHomeWhenRefused() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        lateinit var splash: SplashActivity
        instrumentation.runOnMainSync { splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get() }

        // The shadow records the last permission request, so its code and permissions can be
        // handed back unchanged in the answer.
        val request = shadowOf(splash).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions)
        assertFalse(splash.isFinishing)

        instrumentation.runOnMainSync {
            // One DENIED entry matches the single permission that was requested.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertTrue(splash.isFinishing)
        // The launch intent is forwarded to the user home through the host client service.
        assertEquals(UserHomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
