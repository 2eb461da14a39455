package com.im.hide.customcontent

import com.hummer.im.model.chat.Content

/**
 * Text sent by the app's servers rather than typed by a user.
 */
class CustomTextContent(val text: String) : Content() {

    companion object {
        fun register() {
            registerCodec(CustomTextContentCodec())
        }
    }
}
