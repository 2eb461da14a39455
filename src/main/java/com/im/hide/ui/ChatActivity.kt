package com.im.hide.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.hummer.im.model.id.Identifiable

/**
 * The chat screen with one user or session, opened through its intent builder.
 */
class ChatActivity : AppCompatActivity() {

    /**
     * Builds the intent that opens a chat with uid; a non-activity context opens it in a new task.
     */
    class ChatActivityIntentBuilder(private val context: Context?, uid: Long) {
        private val intent = Intent(context, ChatActivity::class.java).putExtra("uid", uid)

        fun setNickName(nickName: String?) = apply { intent.putExtra("nickname", nickName) }

        fun setAvatarUrl(avatarUrl: String?) = apply { intent.putExtra("avatar", avatarUrl) }

        fun setSex(sex: Int?) = apply { sex?.let { intent.putExtra("sex", it) } }

        fun setOnlineState(onlineState: Int) = apply { intent.putExtra("online_state", onlineState) }

        fun setFromPersonalPage(fromPersonalPage: Boolean) = apply { intent.putExtra("from_personal_page", fromPersonalPage) }

        fun setIdentifiable(identifiable: Identifiable?) = apply { intent.putExtra("identifiable", identifiable?.key()) }

        fun start() {
            val context = context ?: return
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startReorderToFront() {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            start()
        }
    }
}
