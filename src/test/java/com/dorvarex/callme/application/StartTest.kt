/*
 * Checks app start under the app's own test runner. The application built from the manifest must
 * be the app's class, and the splash screen must come up and stay alive. A failed HTTP call
 * through the shared client must be logged exactly once.
 */
package com.dorvarex.callme.application

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AppTestRunner
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.net.ServerSocket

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

    @Test
    fun aRequestWhoseServerIsDownIsReportedOnce() {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the request is refused.
        val url = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/avatar.png"
        assertThrows(IOException::class.java) { HttpClientProvider.getClient().newCall(Request.Builder().url(url).build()).execute() }
        // Counts the lines under that log tag that start with the expected prefix and contain this
        // URL; exactly one must be found.
        assertEquals(1, ShadowLog.getLogsForTag("HiidoSDK").count { it.msg.startsWith("content luluboxtransqcstats") && it.msg.contains(url) })
    }
}
