package com.dorvarex.callme.application

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class StartTest {

    @Test
    fun applicationFromManifestStartsSplash() {
        assertTrue(RuntimeEnvironment.getApplication() is LiveApplication)
        var splash: Activity? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        }
        assertFalse(splash!!.isDestroyed)
    }
}
