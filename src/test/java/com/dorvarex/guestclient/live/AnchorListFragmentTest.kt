/*
 * Tests the guest home's goddess tab, an AnchorListFragment, against the in-process backend. It
 * covers the paged list of anchors with a promotion row first, the link behind that row, and a
 * reload after a login that arrives through a web page's bridge. The first test seeds ten anchors
 * so the list needs a second page, which it requests through onLoadMore. The second test gets real
 * login data by sending RPCs to the local login server. It passes the uid and credit from that
 * data to the bridge's lgnBindMobileSuccess call. Seeded users are removed after each test because
 * the store is shared.
 */
package com.dorvarex.guestclient.live

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.texts
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.callme.webview.JsSupportWebActivity
import com.dorvarex.callme.webview.R
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.jsapi.JsBridge
import com.google.gson.JsonObject
import com.yy.platform.baseservice.IRPCChannel
import com.yy.platform.baseservice.YYServiceCore
import com.yy.platform.baseservice.task.RPCTask
import com.yy.platform.loginlite.proto.SmsLoginReq
import com.yy.platform.loginlite.proto.SmsLoginRsp
import com.yy.platform.loginlite.proto.SmsSendReq
import com.yy.platform.loginserver.LoginServer
import kotlinx.android.synthetic.main.fragment_anchor_list.refresh_layout
import kotlinx.android.synthetic.main.fragment_anchor_list.rv_anchor_list
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthCore
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorListFragmentTest {

    /**
     * Ten uids, 520001 to 520010; the second test seeds only the first of them.
     */
    private val newAnchors = (520001L..520010L)

    /**
     * Stores a user record with the anchor fields; its nickname is Anchor plus the uid, which is
     * the text the list checks look for.
     */
    private fun addAnchor(uid: Long) {
        ServiceBackend.store.users[uid] = JsonObject().apply {
            addProperty("uid", uid); addProperty("nickname", "Anchor$uid"); addProperty("type", 2); addProperty("sex", 2)
        }
    }

    @After
    fun removeAnchors() = newAnchors.forEach { ServiceBackend.store.users.remove(it) }

    @Test
    fun goddessTabShowsTheAnchorsOfTheBackendAPageAtATime() {
        // More anchors than one page holds.
        newAnchors.forEach { addAnchor(it) }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        val fragment = waitFor("goddess tab", { home.supportFragmentManager.fragments.filterIsInstance<AnchorListFragment>().firstOrNull() }) { it?.view != null }!!
        // Scrolls to a position and lays the list out at 1080x1920 so the rows near it are bound,
        // then returns their texts.
        fun shown(scrollTo: Int): List<String> {
            fragment.rv_anchor_list.scrollToPosition(scrollTo)
            fragment.rv_anchor_list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            fragment.rv_anchor_list.layout(0, 0, 1080, 1920)
            return texts(fragment.rv_anchor_list)
        }
        // The promotion entry and the first page.
        waitFor("first page", { fragment.rv_anchor_list.adapter?.itemCount }) { it == 11 }
        instrumentation.runOnMainSync { assertTrue(shown(0).containsAll(listOf("Asha", "Maya"))) }

        // The list's pull-up appends the next page after the first.
        instrumentation.runOnMainSync { fragment.onLoadMore(fragment.refresh_layout) }
        // 3 existing anchors and 10 seeded ones make 13. The first page of 10 plus the promotion
        // row gives 11, and the next page adds the remaining 3 for 14.
        waitFor("next page", { fragment.rv_anchor_list.adapter?.itemCount }) { it == 14 }
        // Position 13 is the last row, so scrolling there binds the final seeded anchor.
        instrumentation.runOnMainSync { assertTrue(shown(13).contains("Anchor520010")) }

        // The promotion heads the list with its picture; a tap opens the page of its link.
        val promotion = waitFor("promotion entry", { shown(0); fragment.rv_anchor_list.findViewHolderForAdapterPosition(0)?.itemView }) {
            // The wait ends only when the row's image has a drawable and the row has been laid out
            // with a height.
            it?.findViewById<ImageView>(R.id.imv_promotion)?.drawable != null && it.height > 0
        }!!
        // The tap is made only after the picture is present and the row has a height.
        instrumentation.runOnMainSync { promotion.performClick() }
        // The tap starts JsSupportWebActivity with the promotion's link as its REQUEST_URL extra.
        assertEquals("https://pages.example/et/topic?pageId=goddess", nextScreen(JsSupportWebActivity::class.java).intent.getStringExtra(IWebViewService.REQUEST_URL))
    }

    /** The login server's answer to `function`, asked as a web page's server asks it. */
    private fun loginServer(function: String, request: ByteArray): ByteArray {
        // The callback sets this value, and waitFor below polls it until the answer arrives.
        var answer: ByteArray? = null
        // The service object, the function name and the serialized request form a single RPC; the
        // second argument is passed as null.
        YYServiceCore.getInstance().rpcCall(RPCTask.RequestParam("UdbApp.LoginServer.LoginObj", function, request), null,
            object : IRPCChannel.RPCCallback {
                override fun onSuccess(reqId: Int, response: Any) { answer = (response as RPCTask.ResponseParam).mResponseData }
                // A failed call throws straight away, carrying the function name and the cause.
                override fun onFail(reqId: Int, sdkCode: Int, srvCode: Int, e: Exception) = throw AssertionError(function, e)
            })
        // Returns the raw reply bytes, which the caller parses with the matching proto type.
        return waitFor(function, { answer }) { it != null }!!
    }

    @Test
    fun aLoginThroughAWebPageReloadsTheAnchorList() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        val fragment = waitFor("goddess tab", { home.supportFragmentManager.fragments.filterIsInstance<AnchorListFragment>().firstOrNull() }) { it?.view != null }!!
        // The promotion entry and the three anchors.
        waitFor("first page", { fragment.rv_anchor_list.adapter?.itemCount }) { it == 4 }
        // This anchor is added after the first page has loaded, so only a later request can show
        // it.
        addAnchor(newAnchors.first())

        // A page's server binds Ravi's mobile by its SMS code and gets his account's credit.
        val phone = "00919000600001"
        // The SMS is sent first so that lastSmsCode has a code for this phone in the next call.
        loginServer("LoginSendSms", SmsSendReq.newBuilder().setPhone(phone).build().toByteArray())
        // Logs in with that code and keeps the userData of the reply, whose uid and credit are
        // handed to the page.
        val bound = SmsLoginRsp.parseFrom(loginServer("LoginBySms",
            SmsLoginReq.newBuilder().setPhone(phone).setSmsCode(LoginServer.lastSmsCode(phone)).build().toByteArray())).userData
        instrumentation.runOnMainSync { AxisHub.getService(IWebViewService::class.java)!!.toJSSupportedWebView(home, "https://m.webapp.example/bind") }
        val page = nextScreen(JsSupportWebActivity::class.java)
        val bridge = shadowOf(page.findViewById<WebView>(R.id.webview)).getJavascriptInterface("AndroidJSInterfaceV2") as JsBridge
        // The bound account's uid and credit are passed to the bridge as JSON, as a bind page
        // would pass them.
        instrumentation.runOnMainSync { bridge.invoke("ui", "lgnBindMobileSuccess", "{\"uid\":${bound.uid},\"credit\":\"${bound.credit}\"}", "") }

        // The app is expected to switch its signed-in user to 600001 after that call.
        waitFor("logged in as Ravi") { AuthCore.getUid() == 600001L }
        // The anchor the backend gained after the first page comes with the list's next request.
        waitFor("list after the login", { fragment.rv_anchor_list.adapter?.itemCount }) { it!! > 4 }
        // The bind page closes itself once the login is done.
        assertTrue(page.isFinishing)
        // One login reloads the list once: the new anchor is in it once.
        instrumentation.waitForIdleSync()
        // After idling the count must be exactly 5: the promotion row, the three anchors and the
        // new one. Any more rows would mean the list loaded more than once.
        instrumentation.runOnMainSync { assertEquals(5, fragment.rv_anchor_list.adapter?.itemCount) }
    }
}
