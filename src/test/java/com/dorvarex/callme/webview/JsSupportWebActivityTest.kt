/*
 * Checks the JS-supported web screen that the web view service opens from a guest's user home. The
 * tests cover how its JavaScript bridge routes calls by module, the back key, the query parameters
 * added to the page URL, and recovery when the renderer dies. Each test opens the home, asks the
 * service for the screen, waits for it with nextScreen, and then polls until the screen's fragment
 * has a web view. Robolectric's shadow web view exposes the bridge registered under
 * AndroidJSInterfaceV2 and lets the test push history or call the client directly.
 */
package com.dorvarex.callme.webview

import android.net.Uri
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.jsapi.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import java.util.Locale

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class JsSupportWebActivityTest {

    @Test
    fun addedModuleAnswersThePageOfTheWebScreen() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // The start adds the "ui" module; a page asks the screen the service opens.
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/help") }
        val activity = nextScreen(JsSupportWebActivity::class.java)

        val webView = waitFor("web view", { activity.webFragment?.getWebView() }) { it != null }!!
        // The bridge is the object the screen registered on the web view, so these calls take the
        // same route a page's calls would.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge

        instrumentation.runOnMainSync {
            // The pay module answers with code -1, while ui handles backPressed by closing the
            // screen.
            assertEquals("{\"code\":-1}", bridge.invoke("pay", "backPressed", "{}", ""))
            bridge.invoke("ui", "backPressed", "{}", "")
        }
        // The bridge call's effect is waited for instead of being checked at once.
        waitFor("page closed") { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBackKeyClosesAScreenOpenedToExitAfterThePageMovedOn() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        // The third argument, true, is what sets this screen apart from the other tests.
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/help", true) }
        val activity = nextScreen(JsSupportWebActivity::class.java)
        val webView = waitFor("page", { activity.webFragment?.getWebView() }) { it?.url != null }!!
        // The user follows a link of the page to another page of the site: the web view's history holds both.
        instrumentation.runOnMainSync {
            shadowOf(webView).pushEntryToHistory("https://m.webapp.example/help")
            shadowOf(webView).pushEntryToHistory("https://m.webapp.example/help/faq")
        }
        // With two entries the web view could go back, which is why the finish below is the point
        // of the check.
        assertTrue(webView.canGoBack())

        instrumentation.runOnMainSync {
            // A back press is sent as its down and up pair, and the screen finishes even though
            // the history could go back.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePageIsToldTheCountryOfTheSimAndOfTheLanguage() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // A phone with a Brazilian SIM, its language set to the default locale's.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setSimCountryIso("br")
        val home = GuestStart.openUserHome()
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/help") }
        val activity = nextScreen(JsSupportWebActivity::class.java)
        val webView = waitFor("page", { activity.webFragment?.getWebView() }) { it?.url != null }!!

        val url = Uri.parse(webView.url)
        // countryCode follows the default locale, while simCountryCode follows the SIM, here br.
        assertEquals(Locale.getDefault().country, url.getQueryParameter("countryCode"))
        assertEquals("br", url.getQueryParameter("simCountryCode"))
    }

    @Test
    fun aPageWhoseRendererIsGoneIsShownAgainInANewWebView() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/help") }
        val activity = nextScreen(JsSupportWebActivity::class.java)
        val gone = waitFor("page", { activity.webFragment?.getWebView() }) { it?.url != null }!!
        // The system kills the page's renderer.
        instrumentation.runOnMainSync {
            // The client's handler is called directly with a detail saying that the renderer did
            // not crash but was killed at bound priority.
            shadowOf(gone).webViewClient.onRenderProcessGone(gone, object : RenderProcessGoneDetail() {
                override fun didCrash() = false
                override fun rendererPriorityAtExit() = WebView.RENDERER_PRIORITY_BOUND
            })
        }

        // The fragment is read again right after the handler returns, with no wait, so the swap to
        // a new web view must happen within that call.
        val webView = activity.webFragment!!.getWebView()!!
        assertNotSame(gone, webView)
        // The old view must be destroyed and detached, and the new one attached and showing the
        // same URL.
        assertTrue(shadowOf(gone).wasDestroyCalled())
        assertFalse(gone.isAttachedToWindow)
        assertTrue(webView.isAttachedToWindow)
        assertEquals(gone.url, webView.url)
        // The page in the new web view still reaches the screen.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge
        // A ui backPressed call on the new bridge shows that the bridge was registered again on
        // the new view.
        instrumentation.runOnMainSync { bridge.invoke("ui", "backPressed", "{}", "") }
        waitFor("page closed") { activity.isFinishing }
    }
}
