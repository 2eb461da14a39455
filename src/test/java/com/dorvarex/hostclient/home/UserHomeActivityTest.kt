package com.dorvarex.hostclient.home

import android.app.Application
import android.net.Uri
import com.dorvarex.callme.framework.util.AppConfig2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserHomeActivityTest {

    @Test
    fun mainTabLinkOpensTheUserHomeOnTheNamedTab() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        val home = Robolectric.buildActivity(UserHomeActivity::class.java).get()

        home.handleFbDeepLink(Uri.parse("callme://open?action=home/mainTab&tab=nearby"), null)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, started.component?.className)
        assertEquals("nearby", started.getStringExtra("KEY_TAB_INDEX"))
    }
}
