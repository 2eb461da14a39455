package com.dorvarex.live.chatinput

import android.view.View

/** The dialog the chat input bar sits in: its window's decor view (for the keyboard's height) and closing it. */
interface IChatInputDialogView {
    fun getDecorView(): View?

    fun hideDialog()
}
