package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.CustomRevokeH5PayEntranceInfo

/**
 * A notice of the app, carried as CustomRevokeH5PayEntranceInfo JSON.
 */
class CustomRevokeH5PayEntranceContent(val data: CustomRevokeH5PayEntranceInfo) : Content() {

    companion object {
        fun register() {
            registerCodec(CustomRevokeH5PayEntranceContentCodec())
        }
    }
}
