package com.dorvarex.callme.personal.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.selnovel.live.gift.WalletApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.TurnoverArea
import tv.athena.service.backend.WalletArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PrivateGalleryUnlockTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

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
    fun unlockingThePrivatePhotoUpdatesTheOpenProfile() {
        val home = GuestStart.openUserHome()
        // The user has coins, and her wallet shows them.
        TurnoverArea.setBalance(AuthState.getUid(), 100)
        val wallet = AxisHub.getService(WalletApi::class.java)!!
        instrumentation.runOnMainSync { wallet.updateCoinsBalanceConsume() }
        waitFor { wallet.coinsBalance == 100L }
        lateinit var profile: PersonalPageActivity
        instrumentation.runOnMainSync {
            AxisHub.getService(IPersonalPageService::class.java)!!.toPersonalPage(home, 500001L)
            profile = Robolectric.buildActivity(PersonalPageActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        }
        val gallery = { profile.findViewById<RecyclerView>(R.id.anchorGarlleryRv) }
        val items = { (gallery().adapter as ViewPrivateGalleryAdapter).data }
        waitFor { profile.findViewById<View>(R.id.clientViewPrivateGralleryCl).visibility == View.VISIBLE && items().size == 1 }
        assertEquals(false, items()[0].isCanView)
        instrumentation.runOnMainSync {
            gallery().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            gallery().layout(0, 0, 1080, 400)
            gallery().getChildAt(0).performClick()
        }
        lateinit var browser: ClientGalleryBrowserActivity
        instrumentation.runOnMainSync {
            browser = Robolectric.buildActivity(ClientGalleryBrowserActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        }
        waitFor { browser.findViewById<View>(R.id.lock_click_view) != null }
        // A tap on the lock pays at once.
        instrumentation.runOnMainSync { browser.findViewById<View>(R.id.lock_click_view).performClick() }

        // Paid for on the server, the photo shows unlocked on the profile the user goes back to.
        waitFor { "500001-3" in WalletArea.paidResources[AuthState.getUid()].orEmpty() }
        waitFor { items().size == 1 && items()[0].isCanView }
    }
}
