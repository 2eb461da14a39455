package tv.athena.core.axis

import android.app.Application
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.athena.http.HttpService
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AxisHubTest {

    @Test
    fun everyCallFormHandsOutTheOneRegisteredService() {
        val service = AxisHub.getService(IHttpService::class.java)
        assertTrue(service is HttpService)
        val forms = listOf(
            AxisHub.INSTANCE.getService(IHttpService::class.java),
            AxisHub.get(IHttpService::class.java),
            AxisHub[IHttpService::class.java],
            AxisHub.instance.getService(IHttpService::class.java),
            AxisHub.AxisServiceHolder.getService(IHttpService::class.java),
            AxisHub.serviceHolder.getService(IHttpService::class.java),
            AxisHub.findApi(IHttpService::class.java),
            Axis.getService(IHttpService::class.java),
            AxisService.get(IHttpService::class.java),
            AxisServiceHolder.getService(IHttpService::class.java)
        )
        forms.forEach { assertSame(service, it) }
    }

    @Test
    fun anInterfaceWithoutABinderHasNoService() {
        assertNull(AxisHub.getService(IRequestInterceptor::class.java))
        assertNotNull(AxisHub.getService(IHttpService::class.java))
    }
}
