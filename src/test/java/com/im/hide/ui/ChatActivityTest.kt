/*
 * Exercises the user's chat screen end to end. It opens a conversation from the messages tab and
 * sends a photo and a voice message, and it opens the system chat. It also goes from an anchor's
 * page to send translated text, reads her answer and checks the reply5Min flag, then likes and
 * reports her. Last, it checks that sending fails while the IM is closed. Messages from the anchor
 * are posted to the backend as her through anchorSays(), and what the user sends is read back from
 * the anchor's mailbox through anchorsMailbox(). openChat() builds each ChatActivity from the
 * intent a screen started and waits for its title before a test uses it.
 */
package com.im.hide.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dralavo.imageselector.loader.LocalResource
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.hummer.im.HMR
import com.im.api.IIMUI
import com.im.hide.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.http.local.LocalHttpServer
import tv.athena.http.local.TranslationServer
import tv.athena.service.backend.ChatHomeArea
import tv.athena.service.backend.GuestArea
import tv.athena.service.backend.ImArea
import tv.athena.service.backend.ServiceBackend
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.TimeZone
import java.util.UUID

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatActivityTest {

    /**
     * Uid of the logged-in guest, set by login(); the defaults of anchorSays() and
     * anchorsMailbox() read it when called.
     */
    private var me = 0L
    private val anchor = 500001L
    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * The application, used to grant runtime permissions through its shadow.
     */
    private val app get() = AppConfig2.getAppContext() as Application

    private fun login(): UserHomeActivity = GuestStart.openUserHome().also { me = AuthState.getUid() }

    /**
     * what() is evaluated with the condition on every poll, so its text rides along in the polled
     * value as context; only the condition decides when the wait ends.
     */
    private fun waitFor(what: () -> Any? = { null }, condition: () -> Boolean) {
        AnchorAppLogin.waitFor("timed out", { condition() to what() }) { it.first }
    }

    /** The anchor writes to the user from her own device: the IM's wire form, sent to the server as her. */
    private fun anchorSays(text: String, user: Long = me) {
        // The wire JSON goes as the data string of a CommonPbRequest, and the call is made with
        // the anchor's uid as caller.
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest().apply { data = wire("user:$anchor", "user:$user", text).toString() })
        ServiceBackend.handle(ServiceBackend.Call(anchor, "hummer_im", "sendMessage", request, emptyMap()))
    }

    /** A text message in the IM's wire form. */
    private fun wire(sender: String, receiver: String, text: String) = JSONObject().put("uuid", UUID.randomUUID().toString())
        .put("sender", sender).put("receiver", receiver).put("type", 1)
        .put("content", Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)).put("timestamp", System.currentTimeMillis())

    /** What reached the anchor's mailbox from the user, in the IM's wire form. */
    private fun anchorsMailbox(user: Long = me) = ImArea.mailboxes[anchor].orEmpty().filter { it.get("sender").asString == "user:$user" }

    private fun openChat(intent: Intent, title: String = "Asha"): ChatActivity {
        // Fails early if the previous screen started anything other than ChatActivity.
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        lateinit var chat: ChatActivity
        // The activity is built and set up through Robolectric with the started intent, instead of
        // being launched by the system.
        instrumentation.runOnMainSync { chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get() }
        // The peer is loaded and the list shows the history.
        waitFor({ chat.findViewById<TextView>(R.id.conversation_title).text.toString() + " " + chat.viewModel.userInfoLiveData.value + " " + chat.viewModel.getChat() }) {
            chat.findViewById<TextView>(R.id.conversation_title).text == title
        }
        return chat
    }

    private fun rowTexts(chat: ChatActivity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.message_list)
        layOut(list)
        // Rows without a tv_chatcontent view, such as photo or voice rows, are skipped, so only
        // text messages are listed.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_chatcontent)?.text?.toString() }
    }

    /**
     * Typing and tapping in one main-thread block, so the send reads the text just set.
     */
    private fun sendText(chat: ChatActivity, text: String) = instrumentation.runOnMainSync {
        chat.findViewById<EditText>(R.id.et_input).setText(text)
        chat.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun fromTheConversationsAUserSeesTheHistoryAndSendsAPhotoAndAVoiceMessage() {
        val home = login()
        // The message is posted before the tab is opened, so the conversation already exists when
        // the list loads.
        anchorSays("Are you there?")
        lateinit var chats: Fragment
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("message")
            // Pending transactions are run so the messages fragment is attached before it is read.
            home.supportFragmentManager.executePendingTransactions()
            chats = home.mTabHost.tabs.first { it.tag == "message" }.fragment!!
        }
        // Lays out the fragment and its list on each call and returns the first row, null until it
        // exists.
        val row = {
            layOut(chats.requireView())
            chats.requireView().findViewById<RecyclerView?>(R.id.content_rcv)?.let { layOut(it); it.getChildAt(0) }
        }
        waitFor { row() != null }
        instrumentation.runOnMainSync { row()!!.performClick() }
        val chat = openChat(shadowOf(home).nextStartedActivity)
        // Only the anchor's text shows, since the history holds just that message.
        waitFor { rowTexts(chat) == listOf("Are you there?") }

        // A photo from the album.
        instrumentation.runOnMainSync {
            chat.findViewById<View>(R.id.btn_more).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        }
        // The selector intent is taken but never run; the test answers it below with its own file.
        val selector = shadowOf(chat).nextStartedActivity
        val photo = File(chat.cacheDir, "picked.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        instrumentation.runOnMainSync {
            shadowOf(chat).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("select_result",
                arrayListOf(LocalResource(1, photo.path, photo.length(), 0L, 0L, "image/png"))))
        }
        // Type 2 is the photo message reaching the anchor.
        waitFor { anchorsMailbox().any { it.get("type").asInt == 2 } }

        // A voice message, held for two seconds.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val button = chat.findViewById<View>(R.id.btn_record)
        // A gesture the system cancels first: the screen is let go.
        instrumentation.runOnMainSync {
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            // A press followed by the system's cancel must end the recording and release the wake
            // lock.
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5f, 5f, 0))
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        // On a device in India (UTC+5:30) the time held shows as minutes and seconds.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        instrumentation.runOnMainSync {
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        }
        // The main looper's clock moves two seconds while the button is held, so the record time
        // advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The zone is restored before asserting; the label was already written while the looper
        // ran.
        TimeZone.setDefault(zone)
        // After two seconds the label reads like "00:02"; only the first four characters are
        // compared, leaving the last seconds digit free.
        assertEquals("00:0", chat.findViewById<TextView>(R.id.im_message_list_voice_record_time).text.substring(0, 4))
        instrumentation.runOnMainSync {
            // Letting go ends the recording and sends it, arriving as a type 3 message.
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        }
        waitFor { anchorsMailbox().any { it.get("type").asInt == 3 } }

        // The server's notice in the system chat: the chat its row opens is titled as the list names it.
        ImArea.deliver(ServiceBackend, me, JsonParser.parseString(wire("app:dating-notify:0", "app:dating-notify:100001", "Welcome").toString()).asJsonObject)
        // Returns the conversation row titled "System message", or null while no such row is laid
        // out.
        val systemRow = {
            val list = layOut(chats.requireView()).findViewById<RecyclerView>(R.id.content_rcv).also { layOut(it) }
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.conversation_title_tv).text == "System message" }
        }
        waitFor { systemRow() != null }
        instrumentation.runOnMainSync { systemRow()!!.performClick() }
        // The chat opened from that row must carry the same title the list shows.
        openChat(shadowOf(home).nextStartedActivity, "System message")
    }

    @Test
    fun fromHerPageAUserSendsTextSeesHerAnswerLikesAndReportsHer() {
        // The local HTTP server is started before login.
        LocalHttpServer.start()
        val home = login()
        // Kept so the closures below read this test's uid.
        val user = me
        // The anchor list comes from the guest module, so its ids come from that module's R class.
        val list = { home.findViewById<RecyclerView>(com.dorvarex.guestclient.R.id.rv_anchor_list).also { layOut(it) } }
        val asha = { (0 until list().childCount).map { list().getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(com.dorvarex.guestclient.R.id.tv_name)?.text == "Asha" } }
        waitFor { asha() != null }
        instrumentation.runOnMainSync { asha()!!.performClick() }
        lateinit var page: PersonalPageActivity
        // The personal page is built through Robolectric from the intent the home screen started.
        instrumentation.runOnMainSync { page = Robolectric.buildActivity(PersonalPageActivity::class.java, shadowOf(home).nextStartedActivity).setup().get() }
        val sayHi = { page.findViewById<View>(com.dorvarex.callme.personal.R.id.video_say_hi_tv) }
        waitFor { sayHi().visibility == View.VISIBLE }
        instrumentation.runOnMainSync { sayHi().performClick() }
        val chat = openChat(shadowOf(page).nextStartedActivity)

        // Her language is not the device's: the text goes out with its translation.
        sendText(chat, "Hello Asha")
        waitFor { anchorsMailbox(user).any { it.get("type").asInt == 1 } }
        // Exactly one translation request for this text is made, and it targets Hindi ("hi").
        assertEquals(listOf("hi"), TranslationServer.requests.filter { it.text == "Hello Asha" }.map { it.to })
        anchorSays("Namaste", user)
        // Her answer must follow the user's text as the last two rows.
        waitFor({ rowTexts(chat) }) { rowTexts(chat).takeLast(2) == listOf("Hello Asha", "Namaste") }
        // Her message is answered within five minutes; a second message in a row answers nothing.
        val sent = anchorsMailbox(user).size
        sendText(chat, "Hi")
        // Waits for "Hi" to show before sending "Bye", so the two go out in order.
        waitFor { rowTexts(chat).last() == "Hi" }
        sendText(chat, "Bye")
        waitFor { anchorsMailbox(user).size == sent + 2 }
        // appExtra is a JSON string: the first reply after her message carries reply5Min 1, the
        // second in a row carries 0.
        assertEquals(listOf(1, 0), anchorsMailbox(user).drop(sent).map { JsonParser.parseString(it.get("appExtra").asString).asJsonObject.get("reply5Min").asInt })

        instrumentation.runOnMainSync { chat.findViewById<View>(R.id.iv_like).performClick() }
        // The like must reach the backend's set and be shown as selected on the button.
        waitFor { anchor in ChatHomeArea.likes[user].orEmpty() && chat.findViewById<View>(R.id.iv_like).isSelected }
        instrumentation.runOnMainSync {
            chat.findViewById<View>(R.id.iv_report).performClick()
            // The report dialog's option is tapped in the same block that opens the dialog.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_porn).performClick()
        }
        // Waits until the backend's reports hold exactly this triple.
        waitFor { Triple(user, anchor, 1) in GuestArea.reports }
    }

    @Test
    fun sendingWhileTheImIsClosedFails() {
        val from = login()
        // The chat is started through the IM UI service with the anchor's uid, as other modules
        // start it.
        instrumentation.runOnMainSync { AxisHub.getService(IIMUI::class.java)!!.startChatActivity(from, anchor) }
        val chat = openChat(shadowOf(from).nextStartedActivity)
        val before = anchorsMailbox().size
        // The IM is closed before sending, so the send has no live connection.
        instrumentation.runOnMainSync { HMR.close(null) }
        sendText(chat, "Hello")
        waitFor { ShadowToast.getTextOfLatestToast() == "Message not sent" }
        // Nothing reached the anchor's mailbox.
        assertEquals(before, anchorsMailbox().size)
    }
}
