/*
 * Checks the Sly message bus using a BaseActivity subclass that may open while logged out. A
 * MatchUser sent through SlyDispatcher must end up as a MatchNotificationDialog fragment on the
 * resumed screen. The screen must also stay subscribed from setup until it is destroyed.
 */
package tv.athena.core.sly

import android.app.Application
import android.os.Looper
import com.dorvarex.callme.framework.bean.MatchUser
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.dialog.MatchNotificationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlyTest {

    /** A screen that may open while logged out. */
    class Screen : BaseActivity() {
        /**
         * Returning true lets the screen start in a test where nobody is logged in.
         */
        override fun allowWithoutLogin() = true
    }

    @Test
    fun aMatchPostedOnSlyReachesTheResumedScreen() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        SlyDispatcher.sendMessage(MatchUser("Anna"))
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is looked up by its class name used as the fragment tag. The matched name
        // arrives as its "extra_match_user_name" argument.
        val dialog = screen.supportFragmentManager.findFragmentByTag(MatchNotificationDialog::class.java.name)
        assertEquals("Anna", dialog!!.requireArguments().getString("extra_match_user_name"))
    }

    @Test
    fun aScreenIsSubscribedWhileItLives() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        // subscribe returns false on the live screen and true after destroy. This shows the screen
        // subscribed itself during setup and was unsubscribed on destroy.
        assertFalse(Sly.subscribe(controller.get()))

        controller.pause().stop().destroy()
        assertTrue(Sly.subscribe(controller.get()))
        // Removes the subscription this test just made.
        Sly.unSubscribe(controller.get())
    }
}
