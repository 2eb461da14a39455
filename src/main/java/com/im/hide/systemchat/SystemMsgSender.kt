/*
 * Writes system notices straight into the local Hummer chat store for a fixed AppSession and
 * registers the class as the ISystemMsgService implementation. Each builder produces a Message
 * carrying either plain text or AnchorVideoReviewFailNotifyContent. The builders set receiver
 * session id 100001, sender id 0, the current time, a random UUID and the Archived state.
 * sendMessage then finds the chat for that session, creating it first if it is missing, and saves
 * the message through MessageUtils.saveMessage.
 */
package com.im.hide.systemchat

import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.states.Archived
import com.hummer.im.model.id.AppSession
import com.hummer.im.service.ChatStoreService
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.im.api.chat.ISystemMsgService
import com.im.hide.R
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo
import com.im.hide.utils.MessageUtils
import tv.athena.annotation.ServiceRegister
import java.util.UUID

@ServiceRegister(serviceInterface = ISystemMsgService::class)
class SystemMsgSender : ISystemMsgService {
    override fun sendSystemTextMsg(content: String, tryCount: Int, callback: ((Boolean) -> Unit)?) {
    }

    override fun sendSystemTextMsgLocal(content: String) {
        sendMessage(buildTextMessage(content))
    }

    override fun sendAnchorVideoReviewFailMsgLocal() {
        sendMessage(buildAnchorVideoReviewFailMessage())
    }

    /**
     * When the chat exists, the save happens before this returns. Otherwise it happens later in
     * the createChat callback, and if creation fails the message is only logged and not saved.
     */
    private fun sendMessage(message: Message) {
        val sender = HMR.getService(ChatStoreService::class.java)
        // This must match the receiver session set by the builders so the message is stored in the
        // chat it addresses.
        val session = AppSession("dating-notify", 100001L)
        var chat: Chat? = sender.getChat(session)
        if (chat == null) {
            sender.createChat(session, object : HMR.CompletionArg<Chat> {
                override fun onSuccess(arg: Chat) {
                    Logger2.info(TAG, "sendSystemTextMsgLocal createChat  onSuccess arg = $arg")
                    MessageUtils.saveMessage(arg, message)
                }

                override fun onFailed(err: com.hummer.im.Error) {
                    Logger2.info(TAG, "sendSystemTextMsgLocal createChat  onFailed err = $err")
                }
            })
        } else {
            MessageUtils.saveMessage(chat, message)
        }
    }

    private fun buildTextMessage(msg: String):Message {
        val message = Message()
        val textContent = Text(msg)
        message.setContent(textContent)
        message.setReceiver(AppSession("dating-notify", 100001L))
        message.setSender(AppSession("dating-notify", 0L))
        message.setTimestamp(System.currentTimeMillis())
        // A fresh random UUID per message means two calls with identical text still produce
        // messages with different uuids.
        message.setUuid(UUID.randomUUID().toString())
        message.setState(Archived())
        return message
    }

    private fun buildAnchorVideoReviewFailMessage():Message {
        val message = Message()
        // Both texts are read from app resources when the message is built, so they follow the
        // configuration active at that moment.
        val info = AnchorVideoReviewFailNotifyInfo(
                AppConfig2.getAppContext().getString(R.string.anchor_video_review_fail_text),
                AppConfig2.getAppContext().getString(R.string.anchor_video_review_fail_click_text))
        val customContent = AnchorVideoReviewFailNotifyContent(info)
        message.setContent(customContent)
        message.setReceiver(AppSession("dating-notify", 100001L))
        message.setSender(AppSession("dating-notify", 0L))
        message.setTimestamp(System.currentTimeMillis())
        message.setUuid(UUID.randomUUID().toString())
        message.setState(Archived())
        return message
    }

    companion object {
        /**
         * Holds the simple class name, "SystemMsgSender", used as the log tag in sendMessage.
         */
        val TAG = SystemMsgSender::class.java.simpleName
    }
}
