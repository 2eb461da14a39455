/*
 * Checks that a gift an anchor asks for in her group send can be sent from the user's chat, and
 * that a short balance blocks it. The anchor's batch, a photo plus a gift ask for gift 1001, is
 * posted to the backend as her. The user then opens her conversation from the messages tab and
 * taps the ask's send button. The anchor's count of gift 1001 received must be unchanged with no
 * coins. With 25 coins it must go up by one, leaving the user 15.
 */
package com.im.hide.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.layOut
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import com.im.api.model.BatchMsgBean
import com.im.api.model.ImgMsgContentBean
import com.im.api.model.MsgInfoDTO
import com.im.hide.R
import com.im.hide.model.AskGiftData
import com.selnovel.live.gift.page.GetCoinsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ServiceBackend
import tv.athena.service.backend.TurnoverArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AskGiftTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Uid of the anchor who sends the batch and receives the gift.
     */
    private val asha = 500001L

    @Test
    fun theGiftAnAnchorAsksForInHerGroupSendIsSentFromTheChat() {
        val home = GuestStart.openUserHome()
        val me = AuthState.getUid()
        // Asha's group send, from her app: her photo, and the rose (10 coins) she asks for it.
        val photo = MsgInfoDTO().apply { type = 1; message = Gson().toJson(ImgMsgContentBean(40, 30, "https://cdn.callme.example/500001/1.jpg", null)) }
        val ask = MsgInfoDTO().apply { type = 2; message = Gson().toJson(AskGiftData(asha, 1001)) }
        // Both messages go in one BatchMsgBean, serialized to JSON as the data string of the
        // request the anchor's app makes.
        val request = CommonPbConfig.CommonPbRequest().apply { data = Gson().toJson(BatchMsgBean(listOf(photo, ask), 3, 1)) }
        ServiceBackend.handle(ServiceBackend.Call(asha, "callme_anchor", "batchSendMessage", MessageNano.toByteArray(request), emptyMap()))

        // The messages tab names her conversation, though the user has never opened her; a tap opens the chat.
        lateinit var chats: Fragment
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("message")
            // Pending transactions are run so the messages fragment is attached before it is read
            // from the tab host.
            home.supportFragmentManager.executePendingTransactions()
            chats = home.mTabHost.tabs.first { it.tag == "message" }.fragment!!
        }
        // Lays out the fragment and its list on every call, then returns the first row, or null
        // while the list or row does not exist yet.
        val row = { layOut(chats.requireView()).findViewById<RecyclerView?>(R.id.content_rcv)?.let { layOut(it).getChildAt(0) } }
        waitFor("her conversation", { row()?.findViewById<TextView>(R.id.conversation_title_tv)?.text?.toString() }) { it == "Asha" }
        instrumentation.runOnMainSync { row()!!.performClick() }
        val chat = AnchorAppLogin.nextScreen(ChatActivity::class.java)
        waitFor("her name") { chat.findViewById<TextView>(R.id.conversation_title).text == "Asha" }
        val list = chat.findViewById<RecyclerView>(R.id.message_list)
        // Finds the first laid-out message row that has a sent_gift view, or null while none does.
        val sendGift = { (0 until layOut(list).childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<View>(R.id.sent_gift) } }
        waitFor("her ask") { sendGift() != null }
        // How many of gift 1001 the anchor has received, 0 while the backend holds no entry.
        val received = { TurnoverArea.received[asha]?.get(1001) ?: 0 }
        // The baseline lets the test count only gifts sent in this test.
        val before = received()

        // With no coins: the toast and the coins page, and nothing sent.
        instrumentation.runOnMainSync { sendGift()!!.performClick() }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Not enough coins" }
        // The coins page is looked for among the activities the application started, not the
        // chat's own.
        waitFor("coins page", { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className }) { it == GetCoinsActivity::class.java.name }
        assertEquals(before, received())

        // With 25 coins the rose goes to her.
        TurnoverArea.setBalance(me, 25)
        instrumentation.runOnMainSync { sendGift()!!.performClick() }
        waitFor("sent") { received() == before + 1 }
        assertEquals(15L, TurnoverArea.balance(me))
    }
}
