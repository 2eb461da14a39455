package com.dorvarex.callme.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dorvarex.callme.framework.util.AppConfig2
import com.yy.pushsvc.YYPush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisHub

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {

    @Test
    fun pushedMessageIsShownAndItsClickOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        // The system creates the manifest's Firebase provider at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        val push = AxisHub.getService(IPushService::class.java)!!
        push.init(app)
        push.bindAccount(42L)
        shadowOf(Looper.getMainLooper()).idle()

        val payload = """{"pushId":"7","title":"Anna","desc":"sent you a message","data":{"pushAction":1}}"""
        YYPush.getInstace().deliver(7L, payload)
        shadowOf(Looper.getMainLooper()).idle()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = manager.getNotification(7)
        assertEquals("Anna", notification.extras.getString("android.title"))
        assertEquals("sent you a message", notification.extras.getString("android.text"))
        // The click starts the launcher screen with the push's payload.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_MAIN, click.action)
        assertEquals(payload, click.getStringExtra("payload"))

        // A push id that is blocked is not shown.
        push.setNotificationBlack(8L)
        push.sendNotification(8L, payload.replace("\"7\"", "\"8\""))
        assertEquals(1, manager.allNotifications.size)
    }
}
