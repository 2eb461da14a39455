package com.im.hide

import android.app.Application
import android.os.Looper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.google.gson.JsonObject
import com.hummer.im.HMR
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import com.hummer.im.service.ChatStoreService
import com.im.api.IIM
import com.im.api.chat.ISystemMsgService
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.hummer.im.model.id.AppSession
import com.im.hide.event.IMLoginEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.service.backend.ImArea
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IMImplTest {

    private val me = 600001L
    private val anchor = 500001L

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.bindContext(app)
        AppConfig2.appContext = app
        MmkvPreferences.getInstance().init(app)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(me).setLoggedIn(true).build())
        AxisHub.getService(IIM::class.java)!!.init(app, 1L)
    }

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
        val events = ArrayList<IMLoginEvent>()
        RxBus.getDefault().register(IMLoginEvent::class.java).subscribe { events.add(it) }
        ImArea.mailboxes.getOrPut(me) { ArrayList() }.add(waiting(anchor, "hello"))

        Sly.postMessage(LoginSuccessEvent(me))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(IMLoginEvent(true)), events)
        assertEquals(HMR.State.Opened, HMR.getState())
        assertEquals(me, HMR.getMe().id)
        val chat = HMR.getService(ChatStoreService::class.java).getChat(User(anchor))
        assertEquals(1L, chat.unreadNum)
        assertEquals("hello", (chat.latestMsg.content as Text).text)

        Sly.postMessage(LogoutEvent(me))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HMR.State.Closed, HMR.getState())
    }

    @Test
    fun storeFilterTurnsAReversedOrderMessageIntoOneOfMine() {
        ImArea.mailboxes.getOrPut(me) { ArrayList() }.add(waiting(anchor, "sent for me", "{\"normalOrder\":false}"))

        Sly.postMessage(LoginSuccessEvent(me))
        shadowOf(Looper.getMainLooper()).idle()

        val message = HMR.getService(ChatStoreService::class.java).getChat(User(anchor)).latestMsg
        assertTrue(HMR.isMe(message.sender))
        assertEquals(User(anchor), message.receiver)
        assertEquals("sent for me", (message.content as Text).text)
    }

    @Test
    fun systemMessagesAreKeptInTheSystemChat() {
        Sly.postMessage(LoginSuccessEvent(me))
        shadowOf(Looper.getMainLooper()).idle()
        val systemChat = AppSession("dating-notify", 100001L)
        val service = AxisHub.getService(ISystemMsgService::class.java)!!

        service.sendSystemTextMsgLocal("Boost reward received")
        assertEquals("Boost reward received", (store().getChat(systemChat).latestMsg.content as Text).text)

        service.sendAnchorVideoReviewFailMsgLocal()
        val notice = store().getChat(systemChat).latestMsg.content as AnchorVideoReviewFailNotifyContent
        assertEquals("Your video did not pass review", notice.data.text)
    }

    @Test
    fun blockingKeepsTheUserOnBothBlacklistsUntilUnblocked() {
        Sly.postMessage(LoginSuccessEvent(me))
        shadowOf(Looper.getMainLooper()).idle()
        val results = ArrayList<String>()
        val completion = object : IIM.OnOpCompletion {
            override fun onSuccess() { results.add("ok") }
            override fun onFailed() { results.add("failed") }
        }
        val im = AxisHub.getService(IIM::class.java)!!

        im.moveToBlackList(anchor, completion)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ok"), results)
        assertEquals(setOf(anchor), ImArea.blacklists[me])
        assertTrue(isBlocked(anchor))

        im.removeToBlackList(anchor, completion)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ok", "ok"), results)
        assertEquals(emptySet<Long>(), ImArea.blacklists[me])
        assertTrue(!isBlocked(anchor))
    }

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
