package com.dorvarex.callme.operation

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.JsSupportWebActivity
import com.dorvarex.callme.webview.api.IWebViewService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisHub

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OperationApiTest {

    @Test
    fun bannerWebLinkOpensTheWebScreenOnItsPage() {
        AppConfig2.appContext = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        AxisHub.getService(IOperationApi::class.java)!!
            .route("callme://banner/web?link=https%3A%2F%2Fm.webapp.example%2Fact", activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(JsSupportWebActivity::class.java.name, started.component?.className)
        assertEquals("https://m.webapp.example/act", started.getStringExtra(IWebViewService.REQUEST_URL))
    }
}
