/*
 * Checks the reward an anchor earns for answering a user's messages in a chat. The user's messages
 * are posted to the backend as him with omarSays(). The anchor logs in and opens the chat through
 * openChat(), which starts a new ChatActivity on each call, so each opening reads the reward
 * afresh. The panel shows three steps of 2, 3 and 5 coins out of 10. Each timely answer must raise
 * the gained count in ChatRewardArea. After two steps, a newly opened chat must show a reminder to
 * invite him to a video chat.
 */
package com.im.hide.ui

import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.texts
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.google.protobuf.nano.MessageNano
import com.im.api.IIMUI
import com.im.hide.R
import com.im.hide.ui.dialog.ImRewardHeaderTipDialogFragment
import com.im.hide.ui.dialog.ImVideoChatRemindDialogFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ChatRewardArea
import tv.athena.service.backend.ServiceBackend
import java.util.UUID

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatRewardTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Uid of the user writing to the anchor.
     */
    private val omar = 600002L

    /** Omar writes to Asha from his own device: the IM's wire form, sent to the server as him. */
    private fun omarSays(text: String) {
        // The receiver is fixed to the anchor's user id, the account whose gains are keyed by
        // 500001.
        val wire = JSONObject().put("uuid", UUID.randomUUID().toString()).put("sender", "user:$omar").put("receiver", "user:500001")
            .put("type", 1).put("content", Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
            .put("timestamp", System.currentTimeMillis())
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest().apply { data = wire.toString() })
        // The call is made with the user's uid as caller, so the server stores the message as his.
        ServiceBackend.handle(ServiceBackend.Call(omar, "hummer_im", "sendMessage", request, emptyMap()))
    }

    /**
     * Typing and tapping in one main-thread block, so the send reads the text just set.
     */
    private fun answer(chat: ChatActivity, text: String) = instrumentation.runOnMainSync {
        chat.findViewById<EditText>(R.id.et_input).setText(text)
        chat.findViewById<View>(R.id.btn_send).performClick()
    }

    private fun openChat(home: android.app.Activity): ChatActivity {
        // A new chat screen is started on each call, so each returned screen loads the reward from
        // the backend.
        instrumentation.runOnMainSync { AxisHub.getService(IIMUI::class.java)!!.startChatActivity(home, omar) }
        return AnchorAppLogin.nextScreen(ChatActivity::class.java)
    }

    @Test
    fun herAnswersToAUsersMessagesEarnTheStepsOfTheChatsReward() {
        // Sent before the anchor logs in, so the message is waiting when her chat opens.
        omarSays("Hi Asha")

        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        val chat = openChat(home)
        // The chat's reward: three steps (2, 3 and 5 coins), none gained yet.
        waitFor("reward", { chat.findViewById<TextView>(R.id.tv_reward_coins).text.toString() }) { it == "0 / 10" }
        instrumentation.runOnMainSync {
            assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.cl_reward_panel).visibility)
            // One adapter row for each of the three steps; the !! fails if the adapter was never
            // set.
            assertEquals(3, chat.rewardAdapter!!.itemCount)
            assertEquals("+2 coins for your next answer", chat.findViewById<TextView>(R.id.tv_reward_next).text.toString())
            // Its tip tells how the reward is earned.
            chat.findViewById<View>(R.id.iv_reward_tip).performClick()
        }
        waitFor("tip") { chat.supportFragmentManager.fragments.any { it is ImRewardHeaderTipDialogFragment } }

        // She answers in time: the first step is hers, as the chat shows when it opens again.
        answer(chat, "Hello Omar")
        // Gains are keyed by the pair of anchor and user uids; one step is gained after her first
        // answer.
        waitFor("step gained", { ChatRewardArea.gained[500001L to omar] }) { it == 1 }
        val again = openChat(home)
        waitFor("reward after her answer", { again.findViewById<TextView>(R.id.tv_reward_coins).text.toString() }) { it == "2 / 10" }

        // With two steps gained, the chat opened again reminds her to invite him to a video chat.
        omarSays("How are you?")
        // Waits for his question to show in the list, so her answer follows it.
        waitFor("his question") { "How are you?" in texts(layOut(again.findViewById<RecyclerView>(R.id.message_list))) }
        answer(again, "Fine, and you?")
        // Her second answer raises the gained steps to 2.
        waitFor("second step", { ChatRewardArea.gained[500001L to omar] }) { it == 2 }
        val third = openChat(home)
        // Two steps gained: 2 + 3 = 5 of 10 coins.
        waitFor("reward after two answers", { third.findViewById<TextView>(R.id.tv_reward_coins).text.toString() }) { it == "5 / 10" }
        waitFor("reminder") { third.supportFragmentManager.fragments.any { it is ImVideoChatRemindDialogFragment } }
    }
}
