/*
 * Checks how pushed messages reach the notification shade. The test logs in a guest and delivers a
 * payload through YYPush. It checks the notification's title, text and click intent, which carries
 * the payload to ACTION_MAIN. It then checks that an id passed to setNotificationBlack is dropped,
 * and that a push without "desc" is still shown with its title. Notifications are looked up by the
 * push id passed to deliver.
 */
package com.dorvarex.callme.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.yy.pushsvc.YYPush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PushTest {

    @Test
    fun pushedMessageIsShownAndItsClickOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // The start inits the push service; the guest login binds the account.
        GuestStart.logIn()
        val push = AxisHub.getService(IPushService::class.java)!!

        // The pushId in the payload matches the id passed to deliver and the one the notification
        // is looked up by.
        val payload = """{"pushId":"7","title":"Anna","desc":"sent you a message","data":{"pushAction":1}}"""
        YYPush.getInstace().deliver(7L, payload)

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Delivery may be asynchronous, so the test polls until a notification with id 7 is
        // posted.
        val notification = waitFor("notification", { manager.getNotification(7) }) { it != null }
        assertEquals("Anna", notification.extras.getString("android.title"))
        assertEquals("sent you a message", notification.extras.getString("android.text"))
        // The click starts the launcher screen with the push's payload.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_MAIN, click.action)
        assertEquals(payload, click.getStringExtra("payload"))

        // A push id that is blocked is not shown.
        push.setNotificationBlack(8L)
        // The same payload is sent with its pushId changed to "8", to match the blocked id.
        push.sendNotification(8L, payload.replace("\"7\"", "\"8\""))
        // Only the earlier notification (id 7) is posted, so the blocked push was dropped.
        assertEquals(1, manager.allNotifications.size)

        // A push without a text is shown with its title.
        YYPush.getInstace().deliver(9L, """{"pushId":"9","title":"Omar","data":{"pushAction":1}}""")
        // This push has no "desc" field; it must still be posted under id 9 with its title.
        val titleOnly = waitFor("notification without text", { manager.getNotification(9) }) { it != null }
        assertEquals("Omar", titleOnly.extras.getString("android.title"))
    }
}
