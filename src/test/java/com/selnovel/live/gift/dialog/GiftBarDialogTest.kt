/*
 * Exercises the gift service against the in-process backend. It covers the gift panel's seeded
 * gifts, its balance and the send-or-recharge choice, and the balance refresh after the coins
 * page. It also covers room gift animations and received counts, the ask-gift dialog, web and VIP
 * orders that stay unpaid, and the wallet's coin listeners. Tests bind the service to a room with
 * init before calling showGiftDialog, then find the panel and its sheets in the home activity's
 * fragment manager by tag. Assertions read balances, orders and received gifts straight from
 * TurnoverArea, while waitFor polls on the main thread between looper idles.
 */
package com.selnovel.live.gift.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.webview.JsSupportWebActivity
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.jsapi.JsBridge
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.hostclient.home.UserHomeActivity
import com.opensource.svgaplayer.SVGAImageView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.PropsInfo
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.gift.page.RechargeCoinsDialog
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.page.VipActivity
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.AskGiftAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class GiftBarDialogTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * The receiving anchor; its uid is the key under which TurnoverArea.received records the gifts
     * sent to it.
     */
    private val anchor = User(500001L, "Asha", "")
    /**
     * The room id passed as the first value of the pair given to init, and used as sid and ssid in
     * the backend requests below.
     */
    private val room = 700001L

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task due in that
     * span.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Checks the condition on the main thread up to 100 times and idles one simulated second after
     * each miss. A condition therefore gets about 100 seconds of looper time before
     * AssertionError("timed out") is thrown.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            idle()
        }
        throw AssertionError("timed out")
    }

    /**
     * Null while the panel is not shown or after it is removed; the safe cast keeps polling
     * lambdas from throwing.
     */
    private fun panel(home: UserHomeActivity) = home.supportFragmentManager.findFragmentByTag("GiftBarDialog") as? GiftBarDialog

    /** The gift cells of the panel's first page, laid out as on a phone screen. */
    private fun giftCells(home: UserHomeActivity): List<View> {
        // Returns an empty list until the panel view and its pager's first grid exist, so callers
        // can poll on the cell count.
        val pager = panel(home)?.view?.findViewById<ViewGroup>(R.id.vp_gifts) ?: return emptyList()
        val grid = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().firstOrNull()
            ?: return emptyList()
        // Measures and lays out the grid at exactly 1080 by 800 so RecyclerView binds its cells.
        // This runs on every call, so each result reflects the current adapter.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 800)
        return (0 until grid.childCount).map { grid.getChildAt(it) }
    }

    private fun name(cell: View) = cell.findViewById<TextView>(R.id.tv_gift_name).text.toString()

    @Test
    fun panelShowsTheSeededGiftsAndBalanceSendsWhatSheCanPayAndOffersARechargeForTheRest() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        // Seeds 20 coins: enough for the 10-coin rose but not for the 50-coin heart.
        TurnoverArea.setBalance(me, 20)
        val gifts = AxisHub.getService(IGiftService::class.java)!!
        instrumentation.runOnMainSync {
            // As the room does: the panel is bound to the room, then opened on its anchor.
            gifts.init(home, ValuePairBuilder().setFirst(room), -1, -1, -1, -1)
            gifts.showGiftDialog(home, anchor)
        }
        // Three cells, one per seeded gift, in the order asserted next.
        waitFor { giftCells(home).size == 3 }
        instrumentation.runOnMainSync {
            assertEquals(listOf("Rose", "Heart", "Crown"), giftCells(home).map(::name))
            // The label shows the seeded 20 with no scaling.
            assertEquals("Balance: 20", panel(home)!!.requireView().findViewById<TextView>(R.id.balance).text.toString())
        }

        // The heart costs 50: nothing is sent, the recharge sheet opens; its purchase stays unpaid.
        instrumentation.runOnMainSync { giftCells(home).first { name(it) == "Heart" }.performClick() }
        // Re-evaluated on each call, because the recharge sheet exists only after the heart click.
        val recharge = { home.supportFragmentManager.findFragmentByTag("RechargeCoinsDialog") as? RechargeCoinsDialog }
        waitFor { recharge()?.view != null }
        val products = { recharge()!!.requireView().findViewById<RecyclerView>(R.id.coins_recycler) }
        // The Elvis operator binds before the comparison, so this reads (itemCount ?: 0) > 0 and
        // waits until products arrive.
        waitFor { products().adapter?.itemCount ?: 0 > 0 }
        instrumentation.runOnMainSync {
            products().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            products().layout(0, 0, 1080, 1200)
            // The first coins row (a description row may come before it).
            (0 until products().childCount).map { products().getChildAt(it) }.first { it.findViewById<View>(R.id.gold) != null }.performClick()
        }
        // The product click makes a backend order for this uid. The next lines check that the
        // order is unpaid, the balance is still 20 and the anchor received nothing.
        waitFor { TurnoverArea.orders.values.any { it.get("uid").asLong == me } }
        assertTrue(TurnoverArea.orders.values.none { it.get("paid").asBoolean })
        assertEquals(20L, TurnoverArea.balance(me))
        assertTrue(TurnoverArea.received[anchor.uid].orEmpty().isEmpty())

        // The rose costs 10: it is sent, her coins drop by its price and the anchor receives it.
        instrumentation.runOnMainSync { recharge()!!.dismissAllowingStateLoss() }
        // Idling lets the sheet's dismissal run before the rose is clicked.
        idle()
        instrumentation.runOnMainSync { giftCells(home).first { name(it) == "Rose" }.performClick() }
        // 20 minus the rose's 10 leaves 10.
        waitFor { TurnoverArea.balance(me) == 10L }
        // The received map is keyed by props id with counts: one rose, props id 1001.
        assertEquals(mapOf(1001 to 1), TurnoverArea.received[anchor.uid])
        // A successful send closes the panel; any one of the three states counts as closed.
        waitFor { panel(home) == null || panel(home)!!.isRemoving || !panel(home)!!.isAdded }
    }

    @Test
    fun coinsBoughtFromThePanelShowInItsBalanceWhenSheComesBack() {
        // The home is built with a controller rather than through openUserHome, so the test can
        // pause and resume it around the coins page.
        val next = GuestStart.logIn()
        lateinit var homeController: ActivityController<UserHomeActivity>
        instrumentation.runOnMainSync { homeController = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup() }
        val home = homeController.get()
        val me = AuthState.getUid()
        TurnoverArea.setBalance(me, 20)
        instrumentation.runOnMainSync {
            val gifts = AxisHub.getService(IGiftService::class.java)!!
            gifts.init(home, ValuePairBuilder().setFirst(room), -1, -1, -1, -1)
            gifts.showGiftDialog(home, anchor)
        }
        // Null until the panel's view exists.
        val balance = { panel(home)?.view?.findViewById<TextView>(R.id.balance)?.text?.toString() }
        waitFor { balance() == "Balance: 20" }

        // Buy coins opens the coins page; her purchase there brings her to 999,999 coins.
        instrumentation.runOnMainSync { panel(home)!!.requireView().findViewById<View>(R.id.buy_gold).performClick() }
        lateinit var coins: ActivityController<GetCoinsActivity>
        instrumentation.runOnMainSync {
            // Pauses the home before the coins page is set up, in the order of a real switch
            // between activities.
            homeController.pause()
            coins = Robolectric.buildActivity(GetCoinsActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        }
        // The backend balance changes while the panel is in the background. After idling, the
        // label must still show 20, so the panel does not pick the change up while paused.
        TurnoverArea.setBalance(me, 999999)
        idle()
        instrumentation.runOnMainSync { assertEquals("Balance: 20", balance()) }
        // Back on the panel, the balance shows what she has now.
        instrumentation.runOnMainSync { coins.pause(); homeController.resume(); coins.stop().destroy() }
        // The home is resumed before the coins page is stopped and destroyed, the order of going
        // back, and the panel is expected to refetch then. 999,999 coins must read 999.99K: the
        // value is scaled by a thousand and cut to two decimals, not rounded up to 1000K.
        waitFor { balance() == "Balance: 999.99K" }
    }

    @Test
    fun aGiftSentToHerInTheRoomPlaysItsAnimationAndCreditsHer() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        val gifts = AxisHub.getService(IGiftService::class.java)!!
        // The room mounts the gift animation in its container and listens to the room's gifts.
        instrumentation.runOnMainSync { gifts.init(home, ValuePairBuilder().setFirst(room), android.R.id.content, -1, -1, -1) }
        idle()

        // Ravi, in the same room on his own device, sends her a heart with coins of his own.
        TurnoverArea.setBalance(600001L, 100)
        // Another user pays with his own coins: 100 seeded, and 50 left after the 50-coin heart.
        // trimMargin drops the indent and the bar on the second line, and the newline it leaves
        // between fields is whitespace that JSON allows. Both receiver fields name the guest.
        val request = """{"seq":"ravi-1","cmd":"sendGift","appId":2001,"uid":600001,"data":{"sid":$room,"ssid":$room,
            |"propsId":1002,"count":1,"recveruid":$me,"realRecveruid":$me,"channelId":1894,"expand":"{}"}}""".trimMargin()
        // Calls the backend directly as that user; the answer is passed as the assertion message,
        // so a failure shows it.
        val answer = String(ServiceBackend.handle(ServiceBackend.Call(600001L, "turnover_in_im", "im", request.toByteArray(), emptyMap())))
        assertTrue(answer, answer.contains("\"code\":0"))
        assertEquals(50L, TurnoverArea.balance(600001L))

        // init above named android.R.id.content as the animation container, and the player is
        // looked up as child 0 of that same view.
        val player = { home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? SVGAImageView }
        waitFor { player()?.isAnimating == true }
        // The heart is props id 1002, and the player's video item is expected to carry its asset
        // name.
        assertEquals("svga/gift_heart.svga", player()!!.videoItem!!.name)

        // Her page's received gifts count it.
        val received = ArrayList<PropsInfo>()
        instrumentation.runOnMainSync {
            gifts.loadReceiveGift(me, object : LoadGiftCallback {
                override fun onSuccess(giftList: List<PropsInfo>?) { received.addAll(giftList.orEmpty()) }
                override fun onFail(code: Int, failReason: String?) {}
            })
        }
        // The list is filled in the callback; waitFor's idling lets the load finish.
        waitFor { received.isNotEmpty() }
        // single fails unless exactly one kind of gift is listed; its count must be 1.
        assertEquals(1, received.single().count)
    }

    @Test
    fun aGiftInTheRoomSheLeftDoesNotPlayInTheRoomSheIsIn() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        val gifts = AxisHub.getService(IGiftService::class.java)!!
        // A second room id; the second init rebinds the same screen to it.
        val nextRoom = 700002L
        // The same screen goes from one room to the next, as the room does for each new sid.
        instrumentation.runOnMainSync {
            gifts.init(home, ValuePairBuilder().setFirst(room), android.R.id.content, -1, -1, -1)
            gifts.init(home, ValuePairBuilder().setFirst(nextRoom), android.R.id.content, -1, -1, -1)
        }
        idle()

        // Ravi sends a heart in the room she left, then a rose in the room she is in.
        TurnoverArea.setBalance(600001L, 100)
        // The heart goes to the room that was left, then the rose to the current one. If the heart
        // played, it would be the first animation seen, so seeing the rose shows that only the
        // current room's gift plays.
        for ((sid, propsId) in listOf(room to 1002, nextRoom to 1001)) {
            val request = """{"seq":"ravi-$sid","cmd":"sendGift","appId":2001,"uid":600001,"data":{"sid":$sid,"ssid":$sid,
                |"propsId":$propsId,"count":1,"recveruid":$me,"realRecveruid":$me,"channelId":1894,"expand":"{}"}}""".trimMargin()
            ServiceBackend.handle(ServiceBackend.Call(600001L, "turnover_in_im", "im", request.toByteArray(), emptyMap()))
        }
        val player = { home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? SVGAImageView }
        waitFor { player()?.isAnimating == true }
        assertEquals("svga/gift_rose.svga", player()!!.videoItem!!.name)
    }

    @Test
    fun askForAGiftOffersTheSeededGifts() {
        val home = GuestStart.openUserHome()
        // The ask-gift dialog is later found by its type, not by a tag.
        instrumentation.runOnMainSync { AxisHub.getService(IGiftService::class.java)!!.showAskGiftDialog(home, anchor) }
        val gifts = {
            home.supportFragmentManager.fragments.filterIsInstance<AskGiftDialog>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.gift_recycler)?.adapter as? AskGiftAdapter
        }
        // Null until the dialog, its list and its adapter exist; 3 matches the seeded gifts.
        waitFor { gifts()?.itemCount == 3 }
        assertEquals(listOf("Rose", "Heart", "Crown"), gifts()!!.datas.map { it.name })
    }

    @Test
    fun aPagesRechargeIsNotReportedPaidWhenItsWebOrderIsMade() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        val app = RuntimeEnvironment.getApplication()
        // Opening the web view starts JsSupportWebActivity, which Robolectric records; the test
        // builds that activity from the recorded intent.
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/recharge") }
        lateinit var web: JsSupportWebActivity
        instrumentation.runOnMainSync { web = Robolectric.buildActivity(JsSupportWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() }
        // A depth-first search of the view tree that returns the first WebView found.
        fun webViewIn(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }
        val webView = webViewIn(web.window.decorView)!!
        // Fetches the bridge object the page calls, by the name it was registered under on the
        // WebView.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge

        // The page asks to recharge 100 coins: a web payment order is made and its page opens, unpaid.
        bridge.invoke("ui", "rechargeCoin", "{\"productId\":\"coins_100\",\"channelId\":1894}", "onRecharge")
        // The bridge call passes module, method, JSON arguments and the name of the page's
        // callback; an order for this uid marks that it ran.
        waitFor { TurnoverArea.orders.values.any { it.get("uid").asLong == me } }
        idle()
        // The next check looks for the callback's name in the last URL loaded into the WebView.
        assertTrue(TurnoverArea.orders.values.none { it.get("paid").asBoolean })
        // So the page is not told the recharge succeeded.
        assertFalse(shadowOf(webView).lastLoadedUrl.orEmpty().contains("onRecharge"))
    }

    @Test
    fun walletAndVipPagesShowTheSeededProducts() {
        val home = GuestStart.openUserHome()
        val app = RuntimeEnvironment.getApplication()
        val wallet = AxisHub.getService(WalletApi::class.java)!!
        instrumentation.runOnMainSync { wallet.toGetCoinsActivity(home, 1) }
        lateinit var coins: GetCoinsActivity
        instrumentation.runOnMainSync { coins = Robolectric.buildActivity(GetCoinsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() }
        val list = { coins.findViewById<RecyclerView>(R.id.coins_recycler) }
        // Two seeded coin products.
        waitFor { list().adapter?.itemCount == 2 }
        instrumentation.runOnMainSync {
            // 1920 is tall enough for both rows to be laid out as children.
            list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list().layout(0, 0, 1080, 1920)
            assertEquals(listOf("100", "600"), (0 until 2).map { list().getChildAt(it).findViewById<TextView>(R.id.gold).text.toString() })
        }

        instrumentation.runOnMainSync { wallet.toVipPage(home, 1) }
        lateinit var vip: VipActivity
        instrumentation.runOnMainSync { vip = Robolectric.buildActivity(VipActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() }
        // The plan labels stay empty until the products load, so a non-empty week label marks the
        // load.
        waitFor { vip.findViewById<View>(R.id.week_vip).findViewById<TextView>(R.id.tv_time).text.isNotEmpty() }
        assertEquals("1 Week", vip.findViewById<View>(R.id.week_vip).findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("3 Months", vip.findViewById<View>(R.id.month_vip).findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("1 Year", vip.findViewById<View>(R.id.year_vip).findViewById<TextView>(R.id.tv_time).text.toString())
        // The year plan can be bought: its order is made, unpaid.
        instrumentation.runOnMainSync { vip.findViewById<View>(R.id.year_vip).performClick(); vip.findViewById<View>(R.id.buy_vip).performClick() }
        // Selecting the year plan and then buying makes an order for vip_year, and none of the
        // orders may be paid.
        waitFor { TurnoverArea.orders.values.any { it.get("productId").asString == "vip_year" } }
        assertTrue(TurnoverArea.orders.values.none { it.get("paid").asBoolean })
    }

    @Test
    fun aClosedPanelsGiftPageIsNoLongerHeldByTheWallet() {
        val home = GuestStart.openUserHome()
        val wallet = AxisHub.getService(WalletApi::class.java)!!
        // The gift pages among the coin listeners the wallet keeps.
        val giftPages = {
            val model = wallet.javaClass.getDeclaredField("walletViewModel").apply { isAccessible = true }.get(wallet)
            val listeners = model?.javaClass?.getDeclaredField("coinsListeners")?.apply { isAccessible = true }?.get(model) as List<*>?
            listeners.orEmpty().filter { it!!.javaClass.enclosingClass == GiftNormalFragment::class.java }
        }
        // The lambda reads the private fields walletViewModel and coinsListeners by reflection, so
        // renaming them breaks this test; a null model or list yields an empty result. It keeps
        // listeners whose class is nested in GiftNormalFragment. Listeners from earlier screens
        // may already be present, so counts are compared with this snapshot.
        val before = giftPages()
        instrumentation.runOnMainSync {
            val gifts = AxisHub.getService(IGiftService::class.java)!!
            gifts.init(home, ValuePairBuilder().setFirst(room), -1, -1, -1, -1)
            gifts.showGiftDialog(home, anchor)
        }
        waitFor { giftCells(home).size == 3 }
        // Opening the panel adds exactly one gift-page listener.
        assertEquals(before.size + 1, giftPages().size)
        // She closes the panel.
        instrumentation.runOnMainSync { panel(home)!!.dialog!!.cancel() }
        // Cancelling the dialog removes the panel; once it is gone, the listeners must equal the
        // snapshot again.
        waitFor { panel(home) == null }
        assertEquals(before, giftPages())
    }
}
