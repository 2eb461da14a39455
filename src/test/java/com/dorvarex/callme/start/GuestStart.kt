package com.dorvarex.callme.start

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.hostclient.home.UserHomeActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The program's start for a new device: the splash logs it in as a guest and opens the user home. */
object GuestStart {

    fun openUserHome(): UserHomeActivity {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        lateinit var splash: SplashActivity
        instrumentation.runOnMainSync { splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get() }
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        instrumentation.runOnMainSync {
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != UserHomeActivity::class.java.name) {
            next = shadowOf(app).nextStartedActivity
        }
        lateinit var home: UserHomeActivity
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup().get() }
        return home
    }
}
