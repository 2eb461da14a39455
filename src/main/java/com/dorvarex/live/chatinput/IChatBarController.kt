package com.dorvarex.live.chatinput

import android.content.Context
import android.widget.TextView

/** What the chat input bar hands its text to: each change, and the message to send (false when it could not go). */
interface IChatBarController {
    fun onTextChange(s: CharSequence)

    fun sendMsg(context: Context, msg: String, editText: TextView?, isFromButton: BooleanArray, isDefault: String): Boolean
}
