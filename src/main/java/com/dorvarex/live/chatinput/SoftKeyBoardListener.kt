package com.dorvarex.live.chatinput

import tv.athena.live.utils.Logger2

/** The chat input's keyboard as it shows and hides: logged with its height. */
class SoftKeyBoardListener : ChatBarComponent.OnSoftKeyBoardChangeListener {
    override fun keyBoardShow(height: Int) {
        Logger2.log("ChatInputComponent", "keyboard shown, height $height")
    }

    override fun keyBoardHide(height: Int) {
        Logger2.log("ChatInputComponent", "keyboard hidden, height $height")
    }
}
