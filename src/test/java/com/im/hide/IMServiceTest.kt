/*
 * Robolectric tests of IM services after the guest's home opens and HMR is open. System messages
 * sent locally through ISystemMsgService must be stored in the AppSession chat "dating-notify"
 * 100001, as plain text or as the review-failure content type. Blocking and unblocking through IIM
 * are checked against two records: the server's ImArea blacklist and HMR's local BlacklistService.
 * Each step waits on the number of completion callbacks before checking.
 */
package com.im.hide

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.hummer.im.HMR
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.AppSession
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import com.hummer.im.service.ChatStoreService
import com.im.api.IIM
import com.im.api.chat.ISystemMsgService
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ImArea
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class IMServiceTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val anchor = 500001L

    @Test
    fun systemMessagesAreKeptInTheSystemChat() {
        GuestStart.openUserHome()
        waitFor("IM open") { HMR.getState() == HMR.State.Opened }
        val systemChat = AppSession("dating-notify", 100001L)
        val service = AxisHub.getService(ISystemMsgService::class.java)!!

        // No wait follows, so the message must be in the store when the main-thread task returns.
        instrumentation.runOnMainSync { service.sendSystemTextMsgLocal("Boost reward received") }
        assertEquals("Boost reward received", (store().getChat(systemChat).latestMsg.content as Text).text)

        instrumentation.runOnMainSync { service.sendAnchorVideoReviewFailMsgLocal() }
        val notice = store().getChat(systemChat).latestMsg.content as AnchorVideoReviewFailNotifyContent
        assertEquals("Your video did not pass review", notice.data.text)
    }

    @Test
    fun blockingKeepsTheUserOnBothBlacklistsUntilUnblocked() {
        GuestStart.openUserHome()
        waitFor("IM open") { HMR.getState() == HMR.State.Opened }
        val me = AuthState.getUid()
        val results = CopyOnWriteArrayList<String>()
        // Each callback adds one entry, so the size of the list counts finished operations and its
        // content shows their outcomes.
        val completion = object : IIM.OnOpCompletion {
            override fun onSuccess() { results.add("ok") }
            override fun onFailed() { results.add("failed") }
        }
        val im = AxisHub.getService(IIM::class.java)!!

        instrumentation.runOnMainSync { im.moveToBlackList(anchor, completion) }
        waitFor("blocked") { results.size == 1 }
        assertEquals(listOf("ok"), results)
        // The server's blacklist for this guest must hold exactly the anchor.
        assertEquals(setOf(anchor), ImArea.blacklists[me])
        assertTrue(isBlocked(anchor))

        instrumentation.runOnMainSync { im.removeToBlackList(anchor, completion) }
        waitFor("unblocked") { results.size == 2 }
        assertEquals(listOf("ok", "ok"), results)
        // After unblocking, the set is kept but is empty.
        assertEquals(emptySet<Long>(), ImArea.blacklists[me])
        assertTrue(!isBlocked(anchor))
    }

    /**
     * The answer from onSuccess is copied into a local variable, and onFailed leaves it false.
     */
    private fun isBlocked(uid: Long): Boolean {
        var blocked = false
        HMR.getService(BlacklistService::class.java).isBlocked(User(uid), object : HMR.CompletionArg<Boolean> {
            override fun onSuccess(arg: Boolean) { blocked = arg }
            override fun onFailed(err: com.hummer.im.Error) {}
        })
        return blocked
    }

    private fun store() = HMR.getService(ChatStoreService::class.java)
}
