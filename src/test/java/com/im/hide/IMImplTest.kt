/*
 * Robolectric test of the IM layer's life with the anchor's login. Two stored messages for uid
 * 500001 are put in ImArea's mailbox before login, and login events are collected from RxBus.
 * After login the test waits for HMR to open and sync. It then checks the unread count, the text,
 * and the sender and receiver of each stored chat. Logging out through ILoginService must close
 * HMR.
 */
package com.im.hide

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.google.gson.JsonObject
import com.hummer.im.HMR
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatStoreService
import com.im.hide.event.IMLoginEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ImArea
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class IMImplTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val me = 500001L

    /**
     * Builds a mailbox entry the way ImArea stores it: a uuid from sender and text, "user:" ids,
     * the text in Base64 with no line wraps, and appExtra empty unless given.
     */
    private fun waiting(sender: Long, text: String, appExtra: String = "") = JsonObject().apply {
        addProperty("uuid", "m-$sender-$text")
        addProperty("sender", "user:$sender")
        addProperty("receiver", "user:$me")
        addProperty("type", 1)
        addProperty("content", android.util.Base64.encodeToString(text.toByteArray(), android.util.Base64.NO_WRAP))
        addProperty("appExtra", appExtra)
        addProperty("timestamp", System.currentTimeMillis())
    }

    @Test
    fun opensOnLoginWithTheWaitingMessagesAndClosesOnLogout() {
        val events = CopyOnWriteArrayList<IMLoginEvent>()
        // Subscribed before login so no login event is missed.
        RxBus.getDefault().register(IMLoginEvent::class.java).subscribe { events.add(it) }
        // Ravi wrote to Asha; a message in reversed order is one she sent herself from another device.
        ImArea.mailboxes.getOrPut(me) { ArrayList() }.add(waiting(600001L, "hello"))
        // normalOrder false makes the entry come back as sent by me to 600002, as the asserts
        // below expect.
        ImArea.mailboxes.getOrPut(me) { ArrayList() }.add(waiting(600002L, "sent for me", "{\"normalOrder\":false}"))
        AnchorAppLogin.logInToAnchorHome("IN", "9000500001")

        // Both conditions are polled together, so the wait ends only once HMR is open and the
        // second chat has been stored.
        waitFor("IM open") { HMR.getState() == HMR.State.Opened && store().getChat(User(600002L))?.latestMsg != null }
        // The collected events are the failure message, and every login event must report success.
        assertTrue(events.toString(), events.isNotEmpty() && events.all { it.loginSuccess })
        assertEquals(me, HMR.getMe().id)
        val chat = store().getChat(User(600001L))
        // Only the incoming message counts as unread, so the count is 1.
        assertEquals(1L, chat.unreadNum)
        assertEquals("hello", (chat.latestMsg.content as Text).text)
        val mine = store().getChat(User(600002L)).latestMsg
        assertTrue(HMR.isMe(mine.sender))
        assertEquals(User(600002L), mine.receiver)
        assertEquals("sent for me", (mine.content as Text).text)

        // Logout runs on the main thread and must move HMR to the Closed state.
        instrumentation.runOnMainSync { AxisHub.getService(ILoginService::class.java)!!.logOut() }
        waitFor("IM closed") { HMR.getState() == HMR.State.Closed }
    }

    private fun store() = HMR.getService(ChatStoreService::class.java)
}
