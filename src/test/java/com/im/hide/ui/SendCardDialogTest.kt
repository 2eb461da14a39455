/*
 * Drives an anchor's chat screen against the in-process backend. It logs in, opens a chat with a
 * seeded user, picks the send-card entry from the more menu, and enters the uid of the card to
 * send. It then polls the recipient's mailbox on the backend until the card message arrives. Each
 * UI step runs inside runOnMainSync, so views are touched only on the main thread while the test
 * thread waits for the block to finish.
 */
package com.im.hide.ui

import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.im.api.IIMUI
import com.im.hide.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ImArea

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SendCardDialogTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    private val user = 600001L

    @Test
    fun anAnchorHandsAUserAnotherAnchorsBusinessCard() {
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        // As her list of users online opens a chat.
        instrumentation.runOnMainSync { AxisHub.getService(IIMUI::class.java)!!.startChatActivity(home, user) }
        val chat = AnchorAppLogin.nextScreen(ChatActivity::class.java)
        // Polls until the title shows the peer's nickname, so the chat has loaded its peer before
        // the menu is opened.
        waitFor("peer", { chat.findViewById<TextView>(R.id.conversation_title).text.toString() }) { it == "Ravi" }
        instrumentation.runOnMainSync {
            chat.findViewById<View>(R.id.btn_more).performClick()
            val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // The entry is found by its text rather than its position; first throws
            // NoSuchElementException if no entry matches the send-card string.
            val card = (0 until menu.adapter.count).first { menu.adapter.getItem(it) == chat.getString(R.string.im_message_send_card) }
            menu.performItemClick(null, card, 0)
        }
        instrumentation.runOnMainSync {
            // Read in a later main-thread block than the menu click, so the latest dialog is the
            // one the send-card entry opened.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.contentView).setText("500002")
            dialog.findViewById<View>(R.id.okButton).performClick()
        }
        // Ravi gets Maya's card from Asha (the card's JSON, in Base64 as its codec writes it).
        val cards = {
            ImArea.mailboxes[user].orEmpty().filter { it.get("sender").asString == "user:500001" && it.get("type").asInt == 100014 }
                .map { String(Base64.decode(Base64.decode(it.get("content").asString, Base64.NO_WRAP), Base64.DEFAULT)) }
        }
        // Each poll re-reads the mailbox. The content is Base64 twice over: the outer layer is
        // decoded with NO_WRAP and the result again with DEFAULT to reach the JSON text. That text
        // is matched as raw substrings such as "uid":500002, so a space after the colon would not
        // match.
        waitFor("card delivered", cards) { it.any { card -> "\"uid\":500002" in card && "Maya" in card } }
    }
}
