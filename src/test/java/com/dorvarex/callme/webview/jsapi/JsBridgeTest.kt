package com.dorvarex.callme.webview.jsapi

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsBridgeTest {

    @Test
    fun pageCallReachesTheUiModuleAndAnUnknownModuleAnswersFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bridge = JsBridge(WebView(activity), object : IJsSupportWebApi {
            override fun getActivity(): Activity = activity
        })
        bridge.addModule(UiJsApiModule())

        bridge.invoke("ui", "backPressed", "{}", "")
        assertTrue(activity.isFinishing)

        assertEquals("{\"code\":-1}", bridge.invoke("pay", "backPressed", "{}", ""))
    }
}
