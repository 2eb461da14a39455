/*
 * Covers how a guest unlocks anchor 500001's one private photo. openLockedPhoto optionally tops up
 * the guest's coins, opens the anchor's page, checks the photo is locked and opens it in
 * ClientGalleryBrowserActivity. It leaves the page and the browser in the profile and browser
 * fields for each test. The tests check paying with enough coins, being sent to get coins when the
 * balance is short, removal of the browser's coins listener when the browser closes, and restoring
 * the browser from saved state without a second fragment. WalletArea.paidResources lives across
 * tests, so it is cleared after each one.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.ClientGalleryBrowserAdapter
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.selnovel.live.gift.WalletApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import tv.athena.service.backend.WalletArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PrivateGalleryUnlockTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Both are set by openLockedPhoto, which every test must call before touching them.
     */
    private lateinit var profile: PersonalPageActivity
    private lateinit var browser: ClientGalleryBrowserActivity

    /**
     * Reads the adapter's data afresh at each access, so polls see the list after it is reloaded.
     */
    private val items get() = (profile.findViewById<RecyclerView>(R.id.anchorGarlleryRv).adapter as ViewPrivateGalleryAdapter).data

    /**
     * Paid resources stay in WalletArea between tests; clearing them keeps a photo unlocked in one
     * test from showing as paid in the next.
     */
    @After
    fun forgetPayments() = WalletArea.paidResources.clear()

    /** The guest, with these coins in her wallet, opens Asha's page and taps her locked private photo. */
    private fun openLockedPhoto(coins: Long) {
        val home = GuestStart.openUserHome()
        // With 0 coins the wallet is not topped up or refreshed, so the tests for a short balance
        // start from an empty wallet.
        if (coins > 0) {
            TurnoverArea.setBalance(AuthState.getUid(), coins)
            val wallet = AxisHub.getService(WalletApi::class.java)!!
            // After the balance is set on the server, the client wallet is asked to reload it; the
            // test waits until it reports the same amount, so later payments see that balance.
            instrumentation.runOnMainSync { wallet.updateCoinsBalanceConsume() }
            waitFor("wallet") { wallet.coinsBalance == coins }
        }
        instrumentation.runOnMainSync { AxisHub.getService(IPersonalPageService::class.java)!!.toPersonalPage(home, 500001L) }
        profile = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        val gallery = { profile.findViewById<RecyclerView>(R.id.anchorGarlleryRv) }
        // The gallery must be shown and hold exactly one item before the lock state of items[0] is
        // read.
        waitFor("private gallery") { profile.findViewById<View>(R.id.clientViewPrivateGralleryCl).visibility == View.VISIBLE && items.size == 1 }
        assertEquals(false, items[0].isCanView)
        instrumentation.runOnMainSync {
            // The gallery is laid out by hand at 1080x400 so that its row exists and can be
            // clicked.
            gallery().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            gallery().layout(0, 0, 1080, 400)
            gallery().getChildAt(0).performClick()
        }
        browser = AnchorAppLogin.nextScreen(ClientGalleryBrowserActivity::class.java)
        // The browser is ready once it shows page "1/1" with the lock tips visible.
        waitFor("locked page") { browser.findViewById<TextView>(R.id.tv_page_num)?.text == "1/1" && browser.findViewById<View>(R.id.lock_tips)?.visibility == View.VISIBLE }
    }

    @Test
    fun unlockingThePrivatePhotoUpdatesTheOpenProfile() {
        openLockedPhoto(100)
        // A tap on the lock pays at once.
        instrumentation.runOnMainSync { browser.findViewById<View>(R.id.lock_click_view).performClick() }

        // The server takes the price and the photo's page drops its lock, and so does the profile the user goes back to.
        val uid = AuthState.getUid()
        // The paid set for this user must hold exactly the one resource "500001-3", so a second
        // charge or a different id fails the check.
        waitFor("paid") { WalletArea.paidResources[uid] == setOf("500001-3") }
        // The browser's pager adapter holds its own copy of the item, so its unlock is checked
        // apart from the profile's.
        waitFor("page unlocked") { (browser.findViewById<ViewPager2>(R.id.browserVp2).adapter as ClientGalleryBrowserAdapter).data[0].isCanView }
        // Starting from 100 coins, the stored balance must be 100 minus PRIVATE_RES_PRICE.
        assertEquals(100L - WalletArea.PRIVATE_RES_PRICE, ServiceBackend.store.user(uid)!!.get("balance").asLong)
        // The profile's list must also show the photo as unlocked.
        waitFor("profile unlocked") { items.size == 1 && items[0].isCanView }
    }

    @Test
    fun aLockedPhotoOffersTheRechargeDialogWhenTheBalanceIsShort() {
        openLockedPhoto(0)
        instrumentation.runOnMainSync { browser.findViewById<View>(R.id.lock_click_view).performClick() }
        // The dialog is found by its tag each time; the safe cast gives null until the fragment
        // exists.
        val dialog = { browser.supportFragmentManager.findFragmentByTag("ViewPicRechargeDialog") as? ViewPicRechargeDialogFragment }
        waitFor("recharge dialog") { dialog()?.view != null }
        // Paying with too few coins is refused by the server and sends the user to get coins.
        instrumentation.runOnMainSync { dialog()!!.requireView().findViewById<View>(R.id.unlock_1_photo_icon_btn).performClick() }
        // The dialog's unlock button is refused for lack of coins, and the browser then starts an
        // activity whose class name ends in GetCoinsActivity.
        waitFor("get coins") { shadowOf(browser).nextStartedActivity?.component?.className?.endsWith("GetCoinsActivity") == true }
        // Nothing was charged; a missing entry and an empty set both pass.
        assertTrue(WalletArea.paidResources[AuthState.getUid()].isNullOrEmpty())
        // The lock tips stay visible because the photo is still locked.
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.lock_tips).visibility)
    }

    @Test
    fun theClosedGalleryBrowserLeavesNoCoinsListenerInTheWallet() {
        openLockedPhoto(0)
        val wallet = AxisHub.getService(WalletApi::class.java)!!
        // The wallet's listener list is private, so reflection reads walletViewModel and then its
        // coinsListeners field.
        val model = wallet.javaClass.getDeclaredField("walletViewModel").apply { isAccessible = true }.get(wallet)
        val listeners = model.javaClass.getDeclaredField("coinsListeners").apply { isAccessible = true }.get(model) as List<*>
        // Listeners are counted by class name prefix, which also matches nested and anonymous
        // classes of the browser fragment.
        val ofBrowsers = { listeners.count { it!!.javaClass.name.startsWith(ClientGalleryBrowserFragment::class.java.name) } }
        // The count is taken while the browser is open, so the check below expects exactly one
        // fewer.
        val open = ofBrowsers()
        // The lifecycle after the close click is driven by hand (pause, stop, destroy) so that the
        // fragment's teardown runs before the count.
        instrumentation.runOnMainSync {
            browser.findViewById<View>(R.id.iv_close).performClick()
            instrumentation.callActivityOnPause(browser)
            instrumentation.callActivityOnStop(browser)
            instrumentation.callActivityOnDestroy(browser)
        }
        assertEquals(open - 1, ofBrowsers())
    }

    @Test
    fun theGalleryBrowserThatTheSystemBringsBackShowsTheAnchorsAlbumOnce() {
        openLockedPhoto(0)
        // The system lets the browser go while the user is away, then brings it back from its saved state.
        val saved = Bundle()
        lateinit var back: ClientGalleryBrowserActivity
        instrumentation.runOnMainSync {
            instrumentation.callActivityOnPause(browser)
            instrumentation.callActivityOnSaveInstanceState(browser, saved)
            instrumentation.callActivityOnStop(browser)
            instrumentation.callActivityOnDestroy(browser)
            // The new instance gets the same intent and the saved bundle, so it restores as after
            // process death.
            back = Robolectric.buildActivity(ClientGalleryBrowserActivity::class.java, browser.intent).setup(saved).get()
        }
        waitFor("Asha's album") { back.findViewById<TextView>(R.id.tv_page_num).text == "1/1" && back.findViewById<View>(R.id.lock_tips)?.visibility == View.VISIBLE }
        // Exactly one browser fragment is allowed; a fragment restored from the bundle plus a
        // newly added one would make two.
        assertEquals(1, back.supportFragmentManager.fragments.count { it is ClientGalleryBrowserFragment })
    }
}
