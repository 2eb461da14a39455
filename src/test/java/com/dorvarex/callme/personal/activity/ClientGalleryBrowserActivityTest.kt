package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ClientGalleryBrowserAdapter
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import tv.athena.service.backend.WalletArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ClientGalleryBrowserActivityTest {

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
    fun aUserPaysCoinsToUnlockAnAnchorsPrivatePhoto() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
        TurnoverArea.setBalance(600001L, 200)
        lateinit var host: Activity
        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }
        ClientGalleryBrowserActivity.start(host, 500001L, 0)
        val intent = shadowOf(host).nextStartedActivity
        lateinit var activity: ClientGalleryBrowserActivity
        instrumentation.runOnMainSync {
            activity = Robolectric.buildActivity(ClientGalleryBrowserActivity::class.java, intent).setup().get()
        }
        val lockTips = { activity.findViewById<View>(R.id.lock_tips) }
        val page = { (activity.findViewById<ViewPager2>(R.id.browserVp2).adapter as ClientGalleryBrowserAdapter).data[0] }
        waitFor { activity.findViewById<TextView>(R.id.tv_page_num).text == "1/1" && lockTips()?.visibility == View.VISIBLE }
        instrumentation.runOnMainSync { activity.findViewById<View>(R.id.lock_click_view).performClick() }
        val dialog = { activity.supportFragmentManager.findFragmentByTag("ViewPicRechargeDialog") as? ViewPicRechargeDialogFragment }
        waitFor { dialog()?.view != null }
        instrumentation.runOnMainSync { dialog()!!.requireView().findViewById<View>(R.id.unlock_1_photo_icon_btn).performClick() }

        // The server takes the price and the photo's page drops its lock.
        waitFor { WalletArea.paidResources[600001L] == setOf("500001-3") }
        waitFor { page().isCanView }
        assertEquals(200L - WalletArea.PRIVATE_RES_PRICE, ServiceBackend.store.user(600001L)!!.get("balance").asLong)
    }
}
