/*
 * Reports the result of removing one message, identified by msgId, from a chat. Both outcomes are
 * logged under the MessageUtils tag with the chat and id, then passed to the optional caller
 * lambda. The error is forwarded unchanged, null included.
 */
package com.im.hide.utils

import com.dorvarex.callme.framework.log.Logger
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat

class RemoveMessagesCallback(private val chat: Chat,
                                  private val msgId: String,
                                  private val onSuccess: (() -> Unit)?,
                                  private val onFailed: ((err: Error?) -> Unit)?)
    : HMR.Completion {
    override fun onSuccess() {
        Logger.info(
            MessageUtils::class.java.simpleName,
            "removeMessages success, chat = $chat, msgId = $msgId"
        )
        onSuccess?.invoke()
    }

    override fun onFailed(err: Error?) {
        Logger.e(
            MessageUtils::class.java.simpleName,
            "removeMessages failed, chat = $chat, msgId = $msgId, err = $err"
        )
        onFailed?.invoke(err)
    }
}
