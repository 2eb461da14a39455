package com.dorvarex.callme.webview

import android.app.Application
import android.content.Intent
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.jsapi.JsBridge
import com.dorvarex.callme.webview.jsapi.UiJsApiModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsSupportWebActivityTest {

    @Test
    fun addedModuleAnswersThePageOfTheWebScreen() {
        AppConfig2.appContext = RuntimeEnvironment.getApplication()
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        WebViewServiceImpl().addJsApiModule(UiJsApiModule())
        val intent = Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity::class.java)
            .putExtra(IWebViewService.REQUEST_URL, "https://m.webapp.example/help")
        val activity = Robolectric.buildActivity(JsSupportWebActivity::class.java, intent).setup().get()

        val webView = activity.webFragment.getWebView()!!
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge

        assertEquals("{\"code\":-1}", bridge.invoke("pay", "backPressed", "{}", ""))
        bridge.invoke("ui", "backPressed", "{}", "")
        assertTrue(activity.isFinishing)
    }
}
