/*
 * Decides whether the chat store keeps each incoming Message; the object is the
 * ChatStoreService.Filter that answers that question. shouldAcceptMessage runs a fixed chain of
 * checks and returns false at the first one that claims the message. Out-of-order invites and gift
 * requests are saved again as rebuilt copies through MessageUtils. Messages with an invalid
 * target, an undisplayable or AppContent body, or a banned sender are dropped, system revoke
 * notices delete the revoked message from the system session, and global messages hand their event
 * to ImBusinessBanHelper. Several checks have side effects, so the order of the chain decides
 * which side effect runs.
 */
package com.im.hide.impl

import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.AppContent
import com.hummer.im.model.chat.Message
import com.hummer.im.model.id.AppSession
import com.hummer.im.model.id.Group
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatStoreService
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent
import com.im.hide.customcontent.ImGlobalMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.helper.ImBusinessBanHelper
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.ChatMessageBuilder
import com.im.hide.utils.TranslatedMessageUtils

object ChatStoreServiceFilterImpl : ChatStoreService.Filter {

    /**
     * Only a message that passes every check returns true, and a null message is rejected. The
     * ordering check runs first, so its rebuild-and-save takes place before the target, content
     * and ban checks are applied to the original.
     */
    override fun shouldAcceptMessage(message: Message?): Boolean {
        if (message == null) {
            return false
        }
        Logger2.debug(
            "ChatStoreServiceFilterImpl",
            "Message(" + message.sender + "," + message.receiver + ", " + message.appExtra + ")"
        )
        //先判断是否是有序消息
        if (handleOrderedMessage(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "intercept1 Message(it=" + message + ", target=" + message.target + ")"
            )
            return false
        }
        // 1️⃣： 校验目标对象是否有效（User / AppSession / Group）
        if (!isValidTarget(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "intercept2 Message(it=" + message + ", target=" + message.target + ")"
            )
            return false
        }
        // ❌ 不支持显示或展示的消息类型直接丢弃
        // 2️⃣： 展示校验：MessageUtils.isDisplayable(it) == false，或为 AppContent
        if (!isSupportedContent(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "intercept3 Message(it=" + message + ", content=" + message.content
            )
            return false
        }
        // The ban check comes after the content checks, so ImBusinessBanHelper.dropIfBanned only
        // sees messages with a valid target and displayable, non-AppContent content.
        if (isBannedSender(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "interceptBanedUserMessage4 sender = " + message.sender.id
        )
            return false
        }
        // A revoke notice is always consumed here, even when it carries no msgId, so the notice
        // itself never reaches the store.
        if (handleSysRevoke(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "interceptSysRevokeMessage sender = " + message.sender.id
            )
            return false
        }
        // This check runs after the ban check, so a global message from a sender that dropIfBanned
        // rejects is dropped without its event being handled.
        if (handleGlobalMessage(message)) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "checkImGlobalMessage5 content = " + message.content
            )
            return false
        }
        Logger2.debug(
            "ChatStoreServiceFilterImpl",
            "insertIntoDb6 Message(" + message + ", " + message.content + ")"
        )
        return true
    }

    /**
     * Returns true when the original has been replaced by a rebuilt copy. The three typed contents
     * are judged by their own payload (json or data) through ChatMessageBuilder.isNotNormalOrder.
     * Example: an InviteDatingContent whose json is reported as not in normal order is rebuilt
     * with buildInviteDatingMessage and saved through MessageUtils.saveMessageToChat, and the
     * caller then rejects the original.
     */
    private fun handleOrderedMessage(message: Message): Boolean {
        //顺序检查
        val content = message.content
        if (content is InviteDatingContent) {
            if (ChatMessageBuilder.isNotNormalOrder(content.json)) {
                Logger2.debug(
                    "ChatStoreServiceFilterImpl",
                    "checkMsgOrderAndAdd 1 InviteDatingContent = " + content.json + " "
                )
                MessageUtils.saveMessageToChat(
                    ChatMessageBuilder.buildInviteDatingMessage(
                        message,
                        content.json
                    )
                )
                return true
            }
        }
        if (content is InviteInGroupContent) {
            if (ChatMessageBuilder.isNotNormalOrder(content.json)) {
                Logger2.debug(
                    "ChatStoreServiceFilterImpl",
                    "checkMsgOrderAndAdd 2 InviteDatingContent = " + content.json + " "
                )
                MessageUtils.saveMessageToChat(
                    ChatMessageBuilder.buildInviteInGroupMessage(
                        message,
                        content.json
                    )
                )
                return true
            }
        }
        if (content is AskGiftMessageContent) {
            if (ChatMessageBuilder.isNotNormalOrder(content.data)) {
                Logger2.debug(
                    "ChatStoreServiceFilterImpl",
                    "checkMsgOrderAndAdd 3 InviteDatingContent = " + content.data + " "
                )
                MessageUtils.saveMessageToChat(
                    ChatMessageBuilder.buildAskGiftMessage(
                        message,
                        content.data
                    )
                )
                return true
            }
        }
        // This line is also reached by the three typed contents whose payload passed the order
        // check, so the normalOrder flag in their extra is still consulted.
        val messageExtra: ChatMsgExtraBean? = TranslatedMessageUtils.parseExtra(
            message
        )
        // A missing extra, or a normalOrder other than false, leaves the message to the later
        // checks; only an explicit false saves a plain copy and rejects the original.
        if (messageExtra?.normalOrder == false) {
            Logger2.debug(
                "ChatStoreServiceFilterImpl",
                "checkMsgOrderAndAdd 4 getChatExtraBean = " + message.appExtra
            )
            MessageUtils.saveMessageToChat(ChatMessageBuilder.copyMessage(message))
            return true
        }
        return false
    }

    /**
     * 校验消息目标是否为用户、组或 AppSession
     * ✅ 属于合法类型 → 进入下一步
     * ❌ 非法类型 → 直接丢弃
     */
    private fun isValidTarget(it: Message): Boolean {
        return it.target is User || it.target is AppSession || it.target is Group
    }

    /**
     * 判断是否为可展示类型
     * ✅ 允许丢进聊天表（不是 AppContent 且可展示）
     */
    private fun isSupportedContent(it: Message): Boolean {
        return MessageUtils.isDisplayable(it) && it.content !is AppContent
    }

    /**
     * 被封禁用户
     * ❌ 不允许丢进聊天表中
     */
    private fun isBannedSender(it: Message): Boolean {
        // A true result means the helper has decided to drop the message, and the caller then
        // rejects it.
        return ImBusinessBanHelper.dropIfBanned(it)
    }

    /**
     * 系统撤回消息
     * ✅ 只处理 CustomRevokeH5PayEntranceContent
     * 从系统会话中删除被撤回的消息，会话没有最新消息时移除该会话
     */
    private fun handleSysRevoke(message: Message): Boolean {
        val content = message.content
        if (content !is CustomRevokeH5PayEntranceContent) return false

        Logger2.info(
            "ChatStoreServiceFilterImpl",
            "interceptSysRevokeMessage revoke msgId " + content.data.msgId
        )

        val revokeId = content.data.msgId
        // Without a msgId nothing is deleted, but the method still returns true.
        if (revokeId != null) {
            // Looks up the same "dating-notify" / 100001 AppSession that ChatRepository.systemChat
            // builds; if getChat yields null, nothing is deleted.
            val hmr = HMR.getService(ChatStoreService::class.java)
            val systemChat: Chat? = hmr.getChat(
                AppSession(
                    "dating-notify",
                    100001
                )
            )
            if (systemChat != null) {
                // The update is passed as the deleteMessage callback, so it runs after the
                // deletion and the latest-message check sees the chat without the revoked message.
                // Unread is reset, and the whole session is removed once no latest message is
                // left.
                MessageUtils.deleteMessage(systemChat, revokeId, {
                    MessageUtils.updateChat(systemChat) {
                        MessageUtils.resetUnread(systemChat)
                        if (systemChat.getLatestMsg() == null) {
                            MessageUtils.removeChat(systemChat)
                            Logger2.info(
                                "ChatStoreServiceFilterImpl",
                                "systemChat.latestMsg == null remove systemChat"
                            )
                        }
                    }
                })
            }
        }
        return true
    }

    /**
     * 处理 ImGlobalMessage 类型的全局封禁消息
     */
    private fun handleGlobalMessage(msg: Message): Boolean {
        // Any other content returns false. A global message returns true even when getEvent yields
        // null, so it is never stored.
        val content = msg.content as? ImGlobalMessageContent ?: return false
        val evt = content.getEvent()
        if (evt != null) {
            ImBusinessBanHelper.onBusinessBanEvent(evt)
        }
        return true
    }
}
