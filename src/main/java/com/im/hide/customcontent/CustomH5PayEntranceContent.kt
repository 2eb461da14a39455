package com.im.hide.customcontent

import com.hummer.im.model.chat.Content

/**
 * The entry to the web pay page, shown as a row of its own; it carries nothing.
 */
class CustomH5PayEntranceContent : Content() {

    companion object {
        fun register() {
            registerCodec(CustomH5PayEntranceContentCodec())
        }
    }
}
