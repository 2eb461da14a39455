/*
 * Checks that a backend cast addressed to the logged-in user's uid becomes a system notification,
 * while a cast to another uid produces none. The Robolectric shadow of the notification manager is
 * polled until the first cast's pushId shows up as a notification id.
 */
package com.selnovel.service.channel

import android.app.NotificationManager
import android.content.Context
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ServicePushTest {

    @Test
    fun castOfTheBackendReachesTheSlySubscriberOfTheBoundUserOnly() {
        val app = RuntimeEnvironment.getApplication()
        GuestStart.openUserHome()
        ServiceBackend.cast(AuthState.getUid(), "unicast_push", mapOf("pushId" to 31, "title" to "Maya", "desc" to "is calling you"))
        // A cast to a different uid; the single() below fails if this cast also produced a
        // notification.
        ServiceBackend.cast(600001L, "unicast_push", mapOf("pushId" to 32, "title" to "Asha", "desc" to "is calling you"))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("notification") { manager.getNotification(31) != null }
        // "android.title" and "android.text" are the extras keys under which a Notification keeps
        // its title and text.
        assertEquals("Maya", manager.allNotifications.single().extras.getString("android.title"))
        assertEquals("is calling you", manager.getNotification(31).extras.getString("android.text"))
    }
}
