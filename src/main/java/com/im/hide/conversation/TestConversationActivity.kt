/*
 * Hosts a ConversationFragment in a container and lets the user type a numeric uid to open a chat
 * with that user. The fragment is added only on a fresh start. The button reads the text field at
 * click time and hands the parsed id to the ChatActivity intent builder.
 */
package com.im.hide.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.im.hide.ResourceIds
import com.im.hide.ui.ChatActivity

class TestConversationActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
         * launch this screen.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TestConversationActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutIds.activity_test_conversation)
        // commitAllowingStateLoss does not throw if state was already saved.
        if (savedInstanceState == null) {
            // The fragment is added only on first creation, because on recreation the fragment
            // manager restores the tagged fragment itself and a second add would stack a
            // duplicate.
            supportFragmentManager.beginTransaction().add(ResourceIds.ViewIds.conversation_container, ConversationFragment(), "convation").commitAllowingStateLoss()
        }
        findViewById<Button>(ResourceIds.ViewIds.bt_start_conversation).setOnClickListener {
            val uid = findViewById<EditText>(ResourceIds.ViewIds.et_user_uid).text.toString()
            // An empty field is ignored so no chat is opened without an id.
            if (TextUtils.isEmpty(uid)) {
                return@setOnClickListener
            }
            // Non-empty text is parsed with toLong, so it must be a decimal number within Long
            // range.
            ChatActivity.ChatActivityIntentBuilder(this, uid.toLong()).start()
        }
    }

}
