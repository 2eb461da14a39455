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
import com.dorvarex.callme.statistic.EventReporter
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.http.api.IRequestInterceptor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AxisHubTest {

    @Test
    fun everyCallFormHandsOutTheOneRegisteredService() {
        val service = AxisHub.getService(IEventReporter::class.java)
        assertTrue(service is EventReporter)
        val forms = listOf(
            AxisHub.INSTANCE.getService(IEventReporter::class.java),
            AxisHub.get(IEventReporter::class.java),
            AxisHub[IEventReporter::class.java],
            AxisHub.instance.getService(IEventReporter::class.java),
            AxisHub.AxisServiceHolder.getService(IEventReporter::class.java),
            AxisHub.serviceHolder.getService(IEventReporter::class.java),
            AxisHub.findApi(IEventReporter::class.java),
            Axis.getService(IEventReporter::class.java),
            AxisService.get(IEventReporter::class.java),
            AxisServiceHolder.getService(IEventReporter::class.java)
        )
        forms.forEach { assertSame(service, it) }
    }

    @Test
    fun anInterfaceWithoutABinderHasNoService() {
        assertNull(AxisHub.getService(IRequestInterceptor::class.java))
        assertNotNull(AxisHub.getService(IEventReporter::class.java))
    }
}
