package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo

/**
 * A notice of the app, carried as AnchorVideoReviewFailNotifyInfo JSON.
 */
class AnchorVideoReviewFailNotifyContent(val data: AnchorVideoReviewFailNotifyInfo) : Content() {

    companion object {
        fun register() {
            registerCodec(AnchorVideoReviewFailNotifyContentCodec())
        }
    }
}
