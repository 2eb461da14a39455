package com.selnovel.service.channel

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.push.IPushService
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServicePushTest {

    @Test
    fun castOfTheBackendReachesTheSlySubscriberOfTheBoundUserOnly() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        AxisHub.getService(IPushService::class.java)!!.init(app)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600002L).setLoggedIn(true).build())

        ServiceBackend.cast(600002L, "unicast_push", mapOf("pushId" to 31, "title" to "Maya", "desc" to "is calling you"))
        ServiceBackend.cast(600001L, "unicast_push", mapOf("pushId" to 32, "title" to "Asha", "desc" to "is calling you"))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("Maya", manager.allNotifications.single().extras.getString("android.title"))
        assertEquals("is calling you", manager.getNotification(31).extras.getString("android.text"))
    }
}
