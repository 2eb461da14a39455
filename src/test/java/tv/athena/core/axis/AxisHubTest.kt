/*
 * Checks AxisHub's service lookup. Every listed call form, whether static, instance, holder or
 * alias object, must return the very same PhoneCodeModelImpl instance as getService. An interface
 * with no binder yields null.
 */
package tv.athena.core.axis

import android.app.Application
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.model.PhoneCodeModelImpl
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.athena.http.api.IRequestInterceptor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AxisHubTest {

    @Test
    fun everyCallFormHandsOutTheOneRegisteredService() {
        // This first lookup fixes the instance. assertSame below compares identity, so any form
        // that built a new object would fail.
        val service = AxisHub.getService(IPhoneCodeModel::class.java)
        assertTrue(service is PhoneCodeModelImpl)
        val forms = listOf(
            AxisHub.INSTANCE.getService(IPhoneCodeModel::class.java),
            AxisHub.get(IPhoneCodeModel::class.java),
            AxisHub[IPhoneCodeModel::class.java],
            AxisHub.instance.getService(IPhoneCodeModel::class.java),
            AxisHub.AxisServiceHolder.getService(IPhoneCodeModel::class.java),
            AxisHub.serviceHolder.getService(IPhoneCodeModel::class.java),
            AxisHub.findApi(IPhoneCodeModel::class.java),
            Axis.getService(IPhoneCodeModel::class.java),
            AxisService.get(IPhoneCodeModel::class.java),
            AxisServiceHolder.getService(IPhoneCodeModel::class.java)
        )
        forms.forEach { assertSame(service, it) }
    }

    @Test
    fun anInterfaceWithoutABinderHasNoService() {
        // getService returns null, without throwing, when nothing is bound for the interface.
        assertNull(AxisHub.getService(IRequestInterceptor::class.java))
    }
}
