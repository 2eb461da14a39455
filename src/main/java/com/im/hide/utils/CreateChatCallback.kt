/*
 * Completes the create-chat step of saving a message whose chat did not exist yet. Once the store
 * returns the new chat, the held message is saved into it through MessageUtils.saveMessage, which
 * carries the caller's lambdas on to the final store call.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message

class CreateChatCallback(private val message: Message,
                              private val onSuccess: (() -> Unit)?,
                              private val onFailed: ((err: Error?) -> Unit)?)
    : HMR.CompletionArg<Chat?> {
    override fun onSuccess(arg: Chat?) {
        onChatCreated(arg)
    }

    fun onChatCreated(arg: Chat?) {
        Logger.info(
            MessageUtils::class.java.simpleName,
            "addOrUpdateMessage createChat  onSuccess arg = $arg"
        )
        // A null chat ends the flow here: nothing is saved and neither caller lambda runs.
        arg?.run {
            MessageUtils.saveMessage(this, message, onSuccess, onFailed)
        }
    }

    /**
     * Logs the error and passes it to the caller's onFailed when chat creation fails.
     */
    override fun onFailed(err: Error?) {
        Logger.info(
            MessageUtils::class.java.simpleName,
            "addOrUpdateMessage createChat  onFailed err = $err"
        )
        onFailed?.invoke(err)
    }
}
