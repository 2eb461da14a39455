package com.im.hide.helper

import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.service.ChatStoreService

/**
 * One listener on the IM's chat store that hands each change of a chat on to the observers added
 * here, so that they can come and go while the store keeps a single listener.
 */
object GlobalChatObserver : ChatStoreService.ChatListener {

    private val observers = java.util.concurrent.CopyOnWriteArrayList<ChatStoreService.ChatListener>()

    fun register() {
        HMR.getService(ChatStoreService::class.java)?.addChatListener(this)
    }

    fun addObserver(observer: ChatStoreService.ChatListener) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun removeObserver(observer: ChatStoreService.ChatListener) {
        observers.remove(observer)
    }

    override fun afterCreatingChat(chat: Chat) {
        observers.forEach { it.afterCreatingChat(chat) }
    }

    override fun beforeRemovingChat(chat: Chat) {
        observers.forEach { it.beforeRemovingChat(chat) }
    }

    override fun afterUpdateChat(chat: Chat) {
        observers.forEach { it.afterUpdateChat(chat) }
    }
}
