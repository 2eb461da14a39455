/*
 * Adapts a chat-store completion for an add-or-update message call into optional caller lambdas.
 * Each outcome is logged under the MessageUtils tag with the chat and message, then forwarded. A
 * null lambda means the outcome is only logged.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message

class AddMessageCallback(private val chat: Chat,
                              private val message: Message,
                              private val onSuccess: (() -> Unit)?,
                              private val onFailed: ((err: Error?) -> Unit)?)
    : HMR.Completion {
    override fun onSuccess() {
        Logger.info(
            MessageUtils::class.java.simpleName,
            "addOrUpdateMessage success, chat = $chat, message = $message"
        )
        onSuccess?.invoke()
    }

    /**
     * The error is passed through unchanged, including null.
     */
    override fun onFailed(err: Error?) {
        Logger.e(
            MessageUtils::class.java.simpleName,
            "addOrUpdateMessage failed, chat = $chat, message = $message, err = $err"
        )
        onFailed?.invoke(err)
    }
}
