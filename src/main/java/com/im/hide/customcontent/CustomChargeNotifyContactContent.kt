package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyContactInfo

/**
 * A notice of the app, carried as CustomChargeNotifyContactInfo JSON.
 */
class CustomChargeNotifyContactContent(val data: CustomChargeNotifyContactInfo) : Content() {

    companion object {
        fun get(data: CustomChargeNotifyContactInfo) = CustomChargeNotifyContactContent(data)

        fun register() {
            registerCodec(CustomChargeNotifyContactContentCodec())
        }
    }
}
