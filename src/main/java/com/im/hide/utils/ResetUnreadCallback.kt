/*
 * Relays the outcome of clearing a chat's unread count to optional caller lambdas. Success is
 * logged as info and failure as an error, with the chat, under the MessageUtils tag; a null lambda
 * leaves only the log.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat

class ResetUnreadCallback(private val chat: Chat,
                              private val onSuccess: (() -> Unit)?,
                              private val onFailed: ((err: Error?) -> Unit)?)
    : HMR.Completion {
    override fun onSuccess() {
        Logger.info(
            MessageUtils::class.java.simpleName,
            "resetUnread success, chat = $chat"
        )
        onSuccess?.invoke()
    }

    override fun onFailed(err: Error?) {
        Logger.e(
            MessageUtils::class.java.simpleName,
            "resetUnread failed, chat = $chat, err = $err"
        )
        onFailed?.invoke(err)
    }
}
