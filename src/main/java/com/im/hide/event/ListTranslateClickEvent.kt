package com.im.hide.event

import android.view.View
import com.hummer.im.model.chat.Message
import com.im.api.model.ChatMsgExtraBean

/**
 * Posted on RxBus when the translate button of a received text is tapped: the message, the button,
 * the message's extra and the row's position.
 */
class ListTranslateClickEvent(val message: Message, val translateButton: View, val extra: ChatMsgExtraBean?, val position: Int)
