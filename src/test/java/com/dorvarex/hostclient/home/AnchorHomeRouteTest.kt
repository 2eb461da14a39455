/*
 * Checks two routes into the anchor home through the host-client service that AxisHub supplies.
 * The first is a login that launches AnchorHomeActivity as a fresh task from the application
 * context. The second is a folded live room that brings the existing home back to the front. Each
 * route is checked only through the intent Robolectric records as the next started activity.
 */
package com.dorvarex.hostclient.home

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.dorvarex.hostclient.IHostClientService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class AnchorHomeRouteTest {

    @Test
    fun anAnchorLoginOpensTheAnchorHomeAndAFoldedLiveRoomReturnsToItWithTheBar() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if AxisHub has no IHostClientService registered.
        val service = AxisHub.getService(IHostClientService::class.java)!!

        // The anchor's login opens the home from the application's context, clearing the task.
        service.toAnchorHome(app, null, true)
        // Read from the application's shadow because the launch is made from the application
        // context. It is null if nothing was started, and then the component check fails.
        val home = shadowOf(app).nextStartedActivity
        assertEquals(AnchorHomeActivity::class.java.name, home.component?.className)
        // Flags are compared for exact equality, so an extra flag fails the test as surely as a
        // missing one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)

        // Folding a live room brings the existing home to the front, asking it to show the bar.
        val room = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service.moveHomeActivityToForeground(room, true)
        val back = shadowOf(room).nextStartedActivity
        assertEquals(AnchorHomeActivity::class.java.name, back.component?.className)
        // Only REORDER_TO_FRONT is tested with a mask, so other flags may also be set here.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        assertTrue(back.getBooleanExtra(AnchorHomeActivity.REORDER_TO_FRONT_ARG, false))
    }
}
