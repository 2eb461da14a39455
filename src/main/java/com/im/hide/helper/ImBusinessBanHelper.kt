/*
 * Tracks users under a business ban and removes their chats. Ban events store each uid's end time
 * in MmkvPreferences, keyed by the uid, and delete the existing chat with that user; unban events
 * remove the key. dropIfBanned checks an incoming message's sender against that store, removes an
 * expired entry along the way, and deletes the sender's chat while the ban is still running. Chats
 * are deleted only while HMR is Opened, and never for the uids in whitelistUids.
 */
package com.im.hide.helper

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatStoreService
import com.im.hide.model.ImBusinessBanEvent

object ImBusinessBanHelper {

    /**
     * Uids whose chats deleteChatOf never removes, even while they are banned.
     */
    private val whitelistUids = arrayListOf(100_001L, 100_002L, 100_003L, 100_004L, 100_005L,
            100_006L)

    /**
     * Resolved on first use; because it is nullable, each call made through it is skipped if the
     * service is missing.
     */
    private val chatStoreService: ChatStoreService? by lazy {
        HMR.getService(ChatStoreService::class.java)
    }

    /**
     * 发送者被封停时返回true,并删除与其的会话
     */
    fun dropIfBanned(message: Message): Boolean {
        val senderUid = message.sender.id
        val banned = isBanned(senderUid)
        if (banned) {
            deleteChatOf(message.sender.id)
        }
        return banned
    }


    fun onBusinessBanEvent(event: ImBusinessBanEvent) {
        Logger2.debug("ImBusinessBanHelper", "onBusinessBanMessageAccept: event = $event")
        // An event with no data list is ignored, and so is any businessType other than "ban" or
        // "unban".
        val data = event.data ?: return

        if (event.businessType == "ban") {
            data.forEach {
                banSender(it.uid, it.endDate)
            }
        } else if (event.businessType == "unban") {
            data.forEach {
                unbanSender(it.uid)
            }
        }
    }


    /**
     * 删除消息会话
     */
    private fun deleteChatOf(uid: Long) {
        // Outside the Opened state the request is dropped, not queued, so the chat stays.
        if (HMR.getState() != HMR.State.Opened) {
            Logger2.debug(
                "ImBusinessBanHelper",
                "HMR.getState() = ${HMR.getState()} != HMR.State.Opened"
            )
            return
        }

        Logger2.debug("ImBusinessBanHelper", "senderId = $uid")
        //屏蔽白名单
        if (uid > 0 && uid !in whitelistUids) {
            val chat = chatStoreService?.getChat(User(uid))
            if (chat != null) {
                Logger2.debug("ImBusinessBanHelper", "begin deleting chat: $chat")
                chatStoreService?.removeChat(chat, ChatDeleteCallback(chat = chat))
            }
        }
    }

    /**
     * Completion passed to removeChat; it only logs the result, so after a failed delete the chat
     * stays in place.
     */
    class ChatDeleteCallback(private val chat: Chat) : HMR.Completion {
        override fun onSuccess() {
            Logger2.debug("ImBusinessBanHelper", "delete chat: $chat")
        }

        override fun onFailed(err: com.hummer.im.Error?) {
            Logger2.error("ImBusinessBanHelper", "delete chat: $chat error: $err")
        }
    }

    /**
     * 标记用户被封停
     */
    private fun banSender(uid: Long?, endDate: Long?) {
        // Both values must be positive. The chat is deleted first, then the end time is stored
        // under the uid's decimal string, e.g. uid 42 is stored under the key "42".
        if (uid != null && uid > 0 && endDate != null && endDate > 0) {
            deleteChatOf(uid)
            MmkvPreferences.getInstance().putLong(uid.toString(), endDate)
        }
    }

    /**
     * 解封
     */
    private fun unbanSender(uid: Long?) {
        if (uid != null && uid > 0) {
            MmkvPreferences.getInstance().remove(uid.toString())
        }
    }

    /**
     * 判定发送者是否被封停
     */
    private fun isBanned(uid: Long): Boolean {
        // -1 means no entry. An entry whose endDate is at or before System.currentTimeMillis() is
        // removed and the call returns false; an endDate later than now returns true.
        var endDate = MmkvPreferences.getInstance().getLong(uid.toString(), -1L)
        if (endDate != -1L && endDate <= System.currentTimeMillis()) {
            unbanSender(uid)
        }
        return endDate > System.currentTimeMillis()
    }
}
