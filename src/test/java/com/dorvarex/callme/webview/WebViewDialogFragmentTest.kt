/*
 * Shows a WebViewDialogFragment over the user's home and then calls its JavaScript bridge
 * directly, the way a loaded page would. The fragment gets its URL and the navigation-bar flag
 * from its arguments. The bridge is fetched from the Robolectric WebView shadow under the name
 * AndroidJSInterfaceV2, and invoke takes a module, a method and a JSON argument. The test then
 * checks that the toast and back calls reach the screen that holds the dialog.
 */
package com.dorvarex.callme.webview

import android.os.Bundle
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.webview.fragment.WebViewDialogFragment
import com.dorvarex.callme.webview.jsapi.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/**
 * In INSTRUMENTATION_TEST looper mode the main looper runs on a thread of its own, so every UI
 * step below goes through runOnMainSync.
 */
@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WebViewDialogFragmentTest {

    @Test
    fun theDialogsPageLoadsAndItsCallsReachTheBridge() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        lateinit var dialog: WebViewDialogFragment
        instrumentation.runOnMainSync {
            dialog = WebViewDialogFragment()
            dialog.arguments = Bundle().apply {
                putString("url", "https://m.webapp.example/event")
                putBoolean("showNavigationBar", true)
            }
            dialog.show(home.supportFragmentManager, "web")
            // Commits the show right away, so requireView below finds an inflated view.
            home.supportFragmentManager.executePendingTransactions()
        }
        val webView = dialog.requireView().findViewById<android.webkit.WebView>(R.id.webview)
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge
        instrumentation.runOnMainSync {
            // Checked with startsWith, so the loaded URL may carry more after the given address.
            assertTrue(shadowOf(webView).lastLoadedUrl!!.startsWith("https://m.webapp.example/event"))
            // A true showNavigationBar argument is expected to leave the title bar visible.
            assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.commonTitleView).visibility)
            // The last argument is left empty, and the toast text comes from the msg field of the
            // JSON.
            bridge.invoke("ui", "toast", "{\"msg\":\"Welcome\"}", "")
        }
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast())
        // The page's back call goes to the screen that holds the dialog.
        instrumentation.runOnMainSync { bridge.invoke("ui", "backPressed", "{}", "") }
        assertTrue(home.isFinishing)
    }
}
