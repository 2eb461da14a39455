package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomChargeNotifyInfo

/**
 * A notice of the app, carried as CustomChargeNotifyInfo JSON.
 */
class CustomChargeNotifyContent(val data: CustomChargeNotifyInfo) : Content() {

    companion object {
        fun get(data: CustomChargeNotifyInfo) = CustomChargeNotifyContent(data)

        fun register() {
            registerCodec(CustomChargeNotifyContentCodec())
        }
    }
}
