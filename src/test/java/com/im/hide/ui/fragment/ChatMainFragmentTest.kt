package com.im.hide.ui.fragment

import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.hummer.im.HMR
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatService
import com.im.api.IIMUI
import com.im.hide.R
import com.im.hide.conversation.ConversationFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatMainFragmentTest {

    private val me = 600001L
    private val anchor = 500001L

    private fun logIn(uid: Long) {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(uid).setLoggedIn(true).build())
        Sly.postMessage(LoginSuccessEvent(uid))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theMessagesTabListsAChatAnotherUserStartedThroughTheIm() {
        logIn(anchor)
        HMR.getService(ChatService::class.java).send(Message(User(me), Text("hello")), object : HMR.Completion {
            override fun onSuccess() {}
            override fun onFailed(err: com.hummer.im.Error) {}
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Sly.postMessage(LogoutEvent(anchor))
        logIn(me)

        var chats: Fragment? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // The user home adds the messages tab from this class, as FragmentTabHost does.
            val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            chats = home.supportFragmentManager.fragmentFactory.instantiate(home.classLoader,
                AxisHub.getService(IIMUI::class.java)!!.getMainFragmentCls().name)
            home.supportFragmentManager.beginTransaction().add(android.R.id.content, chats!!).commitNow()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        var rows: RecyclerView? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val conversations = chats!!.childFragmentManager.fragments.single { it is ConversationFragment }
            rows = conversations.requireView().findViewById(R.id.content_rcv)
            rows!!.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            rows!!.layout(0, 0, 1080, 1920)
        }

        val row = rows!!.getChildAt(0)
        assertEquals(1, rows!!.adapter!!.itemCount)
        assertEquals(anchor.toString(), row.findViewById<TextView>(R.id.conversation_title_tv).text.toString())
        assertEquals("hello", row.findViewById<TextView>(R.id.conversation_content_tv).text.toString())
    }
}
