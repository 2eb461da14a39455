package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.WalletArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ClientGalleryRechargeTest {

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aLockedPhotoOffersTheRechargeDialogWhenTheBalanceIsShort() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600002L).setLoggedIn(true).build())
        lateinit var host: Activity
        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }
        ClientGalleryBrowserActivity.start(host, 500001L, 0)
        val intent = shadowOf(host).nextStartedActivity
        lateinit var activity: ClientGalleryBrowserActivity
        instrumentation.runOnMainSync {
            activity = Robolectric.buildActivity(ClientGalleryBrowserActivity::class.java, intent).setup().get()
        }
        waitFor { activity.findViewById<View>(R.id.lock_click_view) != null }
        instrumentation.runOnMainSync { activity.findViewById<View>(R.id.lock_click_view).performClick() }

        val dialog = { activity.supportFragmentManager.findFragmentByTag("ViewPicRechargeDialog") as? ViewPicRechargeDialogFragment }
        waitFor { dialog()?.view != null }
        // Paying with too few coins is refused by the server and sends the user to get coins.
        instrumentation.runOnMainSync { dialog()!!.requireView().findViewById<View>(R.id.unlock_1_photo_icon_btn).performClick() }
        waitFor { shadowOf(host).nextStartedActivity?.component?.className?.endsWith("GetCoinsActivity") == true }
        assertTrue(WalletArea.paidResources[600002L].isNullOrEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lock_tips).visibility)
    }
}
