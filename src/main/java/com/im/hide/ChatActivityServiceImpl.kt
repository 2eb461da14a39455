/*
 * Implements the IChatActivity service, registered through ServiceRegister so callers reach it by
 * that interface. Each entry point passes context and uid to the ChatActivityIntentBuilder
 * constructor, copies the partner's display fields onto it, then launches the chat page.
 */
package com.im.hide

import android.content.Context
import com.im.api.IChatActivity
import com.im.api.chat.ChatEntryBuilder
import com.im.hide.ui.ChatActivity
import tv.athena.annotation.ServiceRegister

/**
 * 通过 IChatActivity 服务打开聊天页。
 */
@ServiceRegister(serviceInterface = IChatActivity::class)
class ChatActivityServiceImpl : IChatActivity {

    /**
     * This overload takes no online state, so it never calls setOnlineState, unlike both
     * ChatEntryBuilder overloads.
     */
    override fun actionStart(
        ctx: Context,
        uid: Long,
        nickName: String?,
        avatarUrl: String?,
        sex: Int,
        isFromPersonalPage: Boolean
    ) {
        ChatActivity.ChatActivityIntentBuilder(ctx, uid)
            .setNickName(nickName)
            .setAvatarUrl(avatarUrl)
            .setSex(sex)
            .setFromPersonalPage(isFromPersonalPage)
            .start()
    }

    override fun actionStart(builder: ChatEntryBuilder) {
        // All fields come from the ChatEntryBuilder, so the caller must have filled context and
        // uid on it first.
        ChatActivity.ChatActivityIntentBuilder(builder.context, builder.uid)
            .setNickName(builder.nickName)
            .setAvatarUrl(builder.avatarUrl)
            .setSex(builder.sex)
            .setOnlineState(builder.onlineState)
            .setFromPersonalPage(builder.fromPersonalPage)
            .start()
    }

    /**
     * Opens through startReorderToFront instead of start.
     */
    override fun actionStartReorderToFont(builder: ChatEntryBuilder) {
        // Same field copying as the other ChatEntryBuilder overload; a field added there needs
        // adding here too, or the two launch paths open differently configured pages.
        ChatActivity.ChatActivityIntentBuilder(builder.context, builder.uid)
            .setNickName(builder.nickName)
            .setAvatarUrl(builder.avatarUrl)
            .setSex(builder.sex)
            .setOnlineState(builder.onlineState)
            .setFromPersonalPage(builder.fromPersonalPage)
            .startReorderToFront()
    }
}
