/*
 * Wraps the chat store service from HMR for chat and message persistence, and derives display data
 * from messages. Each store helper fetches the service and hands it the chat plus a completion
 * object that logs and forwards to optional lambdas; when the service is absent, the helper does
 * nothing. saveMessageToChat joins these steps: it looks up the target chat, creates it through
 * CreateChatCallback when it is missing, and both paths end in saveMessage. The remaining helpers
 * are plain checks on a message's state and content, used for previews, emoji-only detection and
 * error filtering.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.TimeUtil2
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.PushContent
import com.hummer.im.model.chat.contents.Audio
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.chat.states.Failed
import com.hummer.im.model.chat.states.Revoked
import com.hummer.im.model.chat.store.RemovingClauses
import com.hummer.im.service.ChatStoreService
import com.im.hide.R
import com.im.hide.customcontent.AnchorChatTypeChange
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CustomAudioContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomH5PayEntranceContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.CustomVideoContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.customcontent.MessageListNotifyContent
import com.im.hide.customcontent.PrizeMessageContent
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.model.AnchorChatTypeMessageInfo
import java.util.regex.Pattern

object MessageUtils {

    /**
     * Error codes that isIgnorableError treats as ignorable, compared by exact value against
     * Error.code.
     */
    private val ignoredErrorCodes = listOf(3003, 10000)

    /**
     * Revoked messages pass even without content. Any other message needs non-null content, so a
     * non-revoked message with null content is hidden.
     */
    fun isDisplayable(message: Message): Boolean {
        // 撤回消息应该永远可以显示
        // 普通消息应该保证含文本
        return message.state is Revoked || message.content != null
    }

    /**
     * Maps a message to a one-line preview by matching its content type. A null message gives an
     * empty string, and any type not listed falls back to the unknown-message-type resource.
     * Text-like types return their own text, media types return a bracketed localized label, and
     * notice types return text built from their data.
     */
    fun getPreviewText(message: Message?): String {
        val text = message?.let { message ->
            when (message.content) {
                is Text -> (message.content as Text).text
                is Image -> "[${AppConfig2.getAppContext().getString(R.string.im_image)}]"
                is Audio -> "[${AppConfig2.getAppContext().getString(R.string.im_audio)}]"
                is Video -> "[${AppConfig2.getAppContext().getString(R.string.im_video)}]"
                is InviteDatingContent -> {
                    val content = message.content as InviteDatingContent
                    // Cancel is checked before no-answer, so content reporting both shows as
                    // canceled. Otherwise the content text is parsed as a Long and formatted as a
                    // call duration.
                    val prompt = when {
                        content.isCancel() -> "[${AppConfig2.getAppContext().getString(R.string.im_video_call_canceled)}]"
                        content.isNoAnswer() -> "[${AppConfig2.getAppContext().getString(R.string.im_video_call_noanswer)}]"
                        else -> {
                            val durationText = TimeUtil2.formatHourMinSec(content.getText().toLong()).let {
                                // Drops a leading zero-hour field from an eight-character result:
                                // a string such as 00:05:30 becomes 05:30, while 01:05:30 or a
                                // result of any other length is kept as is.
                                if (it.length == 8) {
                                    if (it.startsWith("00")) it.substring(3) else it
                                } else {
                                    it
                                }
                            }
                            // Only the sender's own preview puts the duration label before the
                            // time; the other side sees just the bracketed time.
                            if (content.isMeSend(message)) "[${AppConfig2.getAppContext().getString(R.string.im_video_call_duration)}$durationText]" else "[$durationText]"
                        }
                    }
                    prompt
                }
                is InviteInGroupContent -> {
                    "[\u8fdb\u7fa4\u9080\u8bf7]"
                }

                is InviteInGroupResultContent -> {
                    "[\u8fdb\u7fa4\u9080\u8bf7]"
                }
                is CustomTextContent -> (message.content as CustomTextContent).text
                is CustomImageContent -> "[${AppConfig2.getAppContext().getString(R.string.im_image)}]"
                is CustomAudioContent -> "[${AppConfig2.getAppContext().getString(R.string.im_audio)}]"
                is CustomVideoContent -> "[${AppConfig2.getAppContext().getString(R.string.im_video)}]"
                is UserInfoCardContent ->"[${AppConfig2.getAppContext().getString(R.string.im_usercard)}]"
                is PrizeMessageContent -> (message.content as PrizeMessageContent).getText()
                is AnchorChatTypeChange -> (message.content as AnchorChatTypeChange).messageInfo.toString()
                is GiftMessageContent -> AppConfig2.getAppContext().getString(R.string.im_gift)
                is AskGiftMessageContent -> AppConfig2.getAppContext().getString(R.string.im_gift)
                is CustomChargeNotifyContent -> (message.content as CustomChargeNotifyContent).data.let { data ->
                    "${data.nickName} ${AppConfig2.getAppContext().getString(R.string.str_successfully_recharge)} " +
                    "${data.amount} ${AppConfig2.getAppContext().getString(R.string.str_successfully_recharge_coins)}" +
                    AppConfig2.getAppContext().getString(R.string.str_click_to_contact)
                }
                is CustomChargeNotifyContactContent -> {
                    // Every ASCII colon in the title resource is stripped before it is used as the
                    // preview.
                    AppConfig2.getAppContext().resources.getString(R.string.contact_dialog_title_new).replace(":","")
                }
                is AnchorVideoReviewFailNotifyContent -> {
                    (message.content as AnchorVideoReviewFailNotifyContent).data.text
                }
                is AnchorRankSystemMsgContent -> {
                    (message.content as AnchorRankSystemMsgContent).data.content
                }
                is BonusCompleteNotifyContent -> (message.content as BonusCompleteNotifyContent).data.let { data ->
                    AppConfig2.getAppContext().getString(R.string.im_bonus_complete_text_prefix) +
                            " @${data.nickName} " +
                            AppConfig2.getAppContext().getString(R.string.im_bonus_complete_text_suffix)
                }
                is CustomH5PayEntranceContent -> {
                    AppConfig2.getAppContext().getString(R.string.im_notify_h5_entrance_preview)
                }
                is MessageListNotifyContent -> {
                    (message.content as MessageListNotifyContent).data?.content ?: AppConfig2.getAppContext().getString(R.string.im_unknown_message_type)
                }
                else -> AppConfig2.getAppContext().getString(R.string.im_unknown_message_type)
            }
        }
        // Any null result, including the one from a null message, becomes an empty string.
        return text ?: ""
    }

    /**
     * Sets the chat's latest message and timestamp from the message before the store call, so the
     * stored chat reflects it. These fields change even when the service is missing, in which case
     * nothing is stored and no lambda runs.
     */
    fun saveMessage(chat: Chat,
                    message: Message,
                    onSuccess: (() -> Unit)? = null,
                    onFailed: ((err: Error?) -> Unit)? = null) {
        chat.latestMsg = message
        chat.timestamp = message.timestamp
        HMR.getService(ChatStoreService::class.java)?.addOrUpdateMessage(
            chat, message,
            AddMessageCallback(chat, message, onSuccess, onFailed)
        )
    }

    /**
     * Remove a message from the chat
     */
    fun deleteMessage(chat: Chat,
                      msgId: String,
                      onSuccess: (() -> Unit)? = null,
                      onFailed: ((err: Error?) -> Unit)? = null) {
        // The clause targets the single message with msgId, and the callback reports the outcome
        // with that id.
        HMR.getService(ChatStoreService::class.java)?.removeMessages(
            chat, RemovingClauses().also { it.setOne(msgId) },
            RemoveMessagesCallback(chat, msgId, onSuccess, onFailed)
        )
    }

    fun updateChat(chat: Chat,
                    onSuccess: (() -> Unit)? = null,
                    onFailed: ((err: Error?) -> Unit)? = null) {
        // Writes the chat object as it is now; with no service the call is skipped and neither
        // lambda runs.
        HMR.getService(ChatStoreService::class.java)?.updateChat(
            chat,
            UpdateChatCallback(chat, onSuccess, onFailed)
        )
    }

    /**
     * Delete chat
     */
    fun removeChat(chat: Chat,
                   onSuccess: (() -> Unit)? = null,
                   onFailed: ((err: Error?) -> Unit)? = null) {
        HMR.getService(ChatStoreService::class.java)?.removeChat(
            chat,
            RemoveChatCallback(chat, onSuccess, onFailed)
        )
    }

    /**
     * Clear unread count for the chat
     */
    fun resetUnread(chat: Chat,
                   onSuccess: (() -> Unit)? = null,
                   onFailed: ((err: Error?) -> Unit)? = null) {
        // Follows the same pattern as the other store calls, with ResetUnreadCallback logging and
        // forwarding the result.
        HMR.getService(ChatStoreService::class.java)?.resetUnread(
            chat,
            ResetUnreadCallback(chat, onSuccess, onFailed)
        )
    }

    /**
     * Save message to chat, if the chat not exists, create it first
     */
    fun saveMessageToChat(message: Message,
                 onSuccess: (() -> Unit)? = null,
                 onFailed: ((err: Error?) -> Unit)? = null) {

        HMR.getService(ChatStoreService::class.java).let { store ->
            store.getChat(message.target).let {
                // A null lookup for message.target means the chat has to be created before
                // anything can be saved into it.
                it ?: run {
                    store.createChat(
                        message.target,
                        CreateChatCallback(message, onSuccess, onFailed)
                    )
                    // Returning here stops the direct save. The save happens later in
                    // CreateChatCallback once the new chat arrives, so the caller's lambdas fire
                    // only after both store calls.
                    return
                }

                // For an existing chat the message is saved at once, and saveMessage updates the
                // chat's latest message and timestamp.
                saveMessage(it, message,
                    onSuccess = onSuccess,
                    onFailed = onFailed)
            }
        }
    }

    fun createEmptyPushContent(message: Message): PushContent {
        // Returns a fresh PushContent whose three strings and byte array are all empty.
        return PushContent("", "", "".toByteArray(), "")
    }

    /**
     * 消息是否仅包含表情
     */
    fun isEmojiOnly(message: Message): Boolean {
        // Only plain Text content qualifies; every other content type, CustomTextContent included,
        // returns false.
        if (message.content is Text) {
            val s = (message.content as Text).text
            // 按码点逐个检查，表情可能由代理对组成
            var index = 0
            // Each code point must match the character class. Empty text returns true, because the
            // loop body never runs.
            while (index < s.length) {
                val codePoint = s.codePointAt(index)
                val pattern =
                    Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
                // The pattern is applied to the single code point, rebuilt as a String from its
                // chars.
                val matcher = pattern.matcher(String(Character.toChars(codePoint)))
                if (!matcher.find()) {
                    return false
                }
                // Advances by one or two chars, so a supplementary code point is never split into
                // its surrogate halves.
                index += Character.charCount(codePoint)
            }
            return true
        }
        return false
    }

    fun isFailedWithIgnorableError(message: Message): Boolean {
        // Any state other than Failed gives false; for Failed, the decision rests on the error's
        // code.
        if (message.state is Failed) {
            return isIgnorableError((message.state as Failed).error)
        }
        return false
    }

    /**
     * 错误是否可忽略
     */
    fun isIgnorableError(err: Error): Boolean {
        // Exact match against ignoredErrorCodes: code 3003 is ignorable, while 3004 is not.
        return ignoredErrorCodes.contains(err.code)
    }

    /**
     * 获取消息的主播聊天类型信息
     */
    fun getAnchorChatTypeInfo(message: Message?): AnchorChatTypeMessageInfo? {
        // A null message, or any content other than AnchorChatTypeChange, gives null. The when
        // subject binding smart-casts content, so messageInfo can be read without a cast.
        return message?.let {msg ->
            when (val content = msg.content) {
                is AnchorChatTypeChange -> {
                    content.messageInfo
                }
                else -> null
            }
        }
    }
}
