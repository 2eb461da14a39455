/*
 * Drives the user app's like-me list, its I-like list and the test conversation screen end to end
 * under Robolectric. Each test must call login() first, because it sets home and me, which the
 * seeding and open() rely on. The test then seeds the backend, either through the like sets or
 * through a message sent as the anchor. It opens the screen from home through open() and polls
 * rowTexts() until the expected rows appear. The last test also types the anchor's uid and checks
 * the chat intent the screen starts.
 */
package com.im.hide.conversation

import android.app.Activity
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.google.protobuf.nano.MessageNano
import com.im.hide.R
import com.im.hide.conversation.favorme.FavorMeListActivity
import com.im.hide.conversation.myfavor.MyFavorListActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ChatHomeArea
import tv.athena.service.backend.ServiceBackend
import java.util.UUID

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LikeListsAndTestConversationTest {

    /**
     * Uid of the logged-in guest; stays 0 until login() reads it, so any seeding done before
     * login() would key on 0.
     */
    private var me = 0L
    private lateinit var home: Activity
    /**
     * Uid the backend treats as the anchor; the like sets, the message sender and the uid typed
     * into the test screen all use it.
     */
    private val anchor = 500001L
    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    private fun login() {
        home = GuestStart.openUserHome()
        me = AuthState.getUid()
    }

    /**
     * Polls condition under the fixed label "shown", whichever screen is being waited on.
     */
    private fun waitFor(condition: () -> Boolean) = AnchorAppLogin.waitFor("shown", condition)

    /** Opens the screen by its start function, called from the user home. */
    private fun <T : Activity> open(cls: Class<T>, start: (Activity) -> Unit): T {
        // start runs on the main thread, so the new activity is already requested when nextScreen
        // looks for a screen of type cls.
        instrumentation.runOnMainSync { start(home) }
        return AnchorAppLogin.nextScreen(cls)
    }

    private fun rowTexts(list: RecyclerView, id: Int): List<String> {
        // Measures and lays out the list at exactly 1080 x 1920 so the rows that fit exist as
        // children, then reads the TextView with id from each; rows below that height are not
        // returned, and a row lacking that view would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun theLikeMeListShowsWhoLikesTheUser() {
        login()
        // The anchor's like set holds the user, so the anchor's nickname is the one row expected
        // in the list of who likes the user.
        ChatHomeArea.likes[anchor] = linkedSetOf(me)
        val page = open(FavorMeListActivity::class.java) { FavorMeListActivity.start(it) }
        waitFor { rowTexts(page.findViewById(R.id.recyclerView), R.id.favor_me_nickname) == listOf("Asha") }
    }

    @Test
    fun theILikeListShowsWhomTheUserLikes() {
        login()
        // The reverse of the test above: the user's own set holds the anchor, so she is the one
        // row in the list of whom the user likes.
        ChatHomeArea.likes[me] = linkedSetOf(anchor)
        val page = open(MyFavorListActivity::class.java) { MyFavorListActivity.start(it) }
        waitFor { rowTexts(page.findViewById(R.id.recyclerView), R.id.my_favor_nickname) == listOf("Asha") }
    }

    @Test
    fun theTestConversationScreenListsTheChatsAndOpensOneByUid() {
        login()
        // The anchor writes to the user from her own device.
        val wire = JSONObject().put("uuid", UUID.randomUUID().toString()).put("sender", "user:$anchor").put("receiver", "user:$me")
            .put("type", 1).put("content", Base64.encodeToString("Hello".toByteArray(), Base64.NO_WRAP))
            .put("timestamp", System.currentTimeMillis())
        // The JSON travels as the data string of a CommonPbRequest, serialized to bytes as the IM
        // client would send it.
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest().apply { data = wire.toString() })
        // The call carries the anchor's uid as caller, so the server stores the message as sent by
        // her to the user.
        ServiceBackend.handle(ServiceBackend.Call(anchor, "hummer_im", "sendMessage", request, emptyMap()))

        val screen = open(TestConversationActivity::class.java) { TestConversationActivity.start(it) }
        // The listed content is the Base64 content decoded back, so the single row must read
        // "Hello".
        waitFor { rowTexts(screen.findViewById(R.id.content_rcv), R.id.conversation_content_tv) == listOf("Hello") }
        instrumentation.runOnMainSync {
            screen.findViewById<EditText>(R.id.et_user_uid).setText("$anchor")
            // Typing and tapping share one main-thread block, so the click handler reads the uid
            // just set.
            screen.findViewById<View>(R.id.bt_start_conversation).performClick()
        }
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals("com.im.hide.ui.ChatActivity", chat.component!!.className)
        // A default of 0 makes a missing extra fail this comparison rather than pass unnoticed.
        assertEquals(anchor, chat.getLongExtra("uid", 0L))
    }
}
