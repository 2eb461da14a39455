package com.im.hide.event

import com.hummer.im.model.chat.Message

/**
 * Posted on RxBus when a message was refused for want of coins, with the message to send again.
 */
class SendMsgLackCoinsEvent(val code: Int, val message: Message)
