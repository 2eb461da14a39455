/*
 * Creates one app-session chat if it does not exist and sync is disabled, then gives it a
 * timestamp near Long.MAX_VALUE. Also loads a uid list from MMKV preferences as JSON and caches it
 * after the first successful read.
 */
package com.im.hide.utils

import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.id.AppSession
import com.hummer.im.service.ChatStoreService
import java.util.concurrent.CopyOnWriteArrayList

object ImUtils  {

    private val gson: Gson by lazy { Gson() }
    /**
     * Null until a non-empty stored string is found. After that it is cached for the life of the
     * process, so later changes to the preference are not seen.
     */
    private var topUidList: CopyOnWriteArrayList<Long>? = null

    fun initAnchorsChat() {
        val chatStoreService = HMR.getService(ChatStoreService::class.java)
        insertAnchorsChatIfEnabled(chatStoreService)
    }

    private fun insertAnchorsChatIfEnabled(service: ChatStoreService) {
        // The chat is inserted only when sync is disabled.
        if(AppConfig2.isSyncEnabled())return
        insertAnchorsChat(service)
    }

    private fun insertAnchorsChat(chatStoreService: ChatStoreService) {
        val chatSession = AppSession("dating-notify", 100009L)
        // chat 已经存在了
        if (chatStoreService.getChat(chatSession) != null) {
            return
        }

        chatStoreService.createChat(
            chatSession,
            object : HMR.CompletionArg<Chat> {
                override fun onSuccess(arg: Chat) {
                    val chat = arg

                    Logger2.info("ChatHelper", "insertAnchorsChat createChat onSuccess arg = $chat")

                    // This value is far beyond any real millisecond clock time.
                    chat.timestamp = Long.MAX_VALUE - 500L
                    // If this update fails, nothing is done. If createChat fails, the failure is
                    // only logged.
                    chatStoreService.updateChat(chat, object : HMR.Completion {
                        override fun onSuccess() {
                        }

                        override fun onFailed(err: Error?) {
                        }

                    })
                }

                override fun onFailed(err: Error) {
                    Logger2.info("ChatHelper", "insertAnchorsChat createChat onFailed err = $err")

                }

            }
        )
    }

    fun getTopUidList(): CopyOnWriteArrayList<Long>? {
        if (topUidList != null) {
            return topUidList
        }
        val uidJsonStr =
            MmkvPreferences.getInstance().getString("im_top_special_uid_list", null)
        Logger2.info("ChatHelper", "getTopIMUidList uidJsonStr $uidJsonStr")
        // A null or empty value leaves topUidList null, so every call reads the preferences again
        // until a value is stored.
        if (!TextUtils.isEmpty(uidJsonStr))
            topUidList = gson.fromJson<CopyOnWriteArrayList<Long>>(
                uidJsonStr,
                object : TypeToken<CopyOnWriteArrayList<Long>>() {}.type
            )
        return topUidList
    }
}
