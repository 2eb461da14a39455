package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorRankSystemMsgInfo

/**
 * A notice of the app, carried as AnchorRankSystemMsgInfo JSON.
 */
class AnchorRankSystemMsgContent(val data: AnchorRankSystemMsgInfo) : Content() {

    companion object {
        fun register() {
            registerCodec(AnchorRankSystemMsgContentCodec())
        }
    }
}
