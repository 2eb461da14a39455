package com.im.hide.event

import com.hummer.im.model.chat.Message

/**
 * Posted on RxBus when the retry button of a message that failed is tapped.
 */
class ResendMessageEvent(val message: Message)
