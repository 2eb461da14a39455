/*
 * Builds AnchorVideoReviewFailNotifyContent for type 100011 entirely from local string resources.
 * Any incoming payload, whether wire bytes or a database string, is logged but never parsed.
 * Encoding writes nothing in either form. A stored message is therefore rebuilt on read with the
 * resource texts resolved at that moment, not with the texts it was first shown with.
 */
package com.im.hide.customcontent

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.hummer.im.model.chat.Content
import com.im.hide.ResourceIds
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo

internal class AnchorVideoReviewFailNotifyContentCodec : Content.Codec {

    override fun contentClass(): Class<out Content> = AnchorVideoReviewFailNotifyContent::class.java

    // The payload is only logged; the shown texts come from local resources.
    override fun makeChatContent(data: ByteArray): Content {
        Logger2.log("AnchorVideoReviewFailNotifyContent#Codec", "makeChatContent byte = ${String(data, Charsets.UTF_8)}")
        // The plain text and the clickable prompt text are read separately so they can be shown as
        // distinct parts of the notice.
        val normalText = AppConfig2.getAppContext().getString(ResourceIds.StringRes2.anchor_video_review_fail_text)
        val promptText = AppConfig2.getAppContext().getString(ResourceIds.StringRes2.anchor_video_review_fail_click_text)
        val infoData = AnchorVideoReviewFailNotifyInfo(normalText, promptText)
        Logger2.log("AnchorVideoReviewFailNotifyContent#Codec", "byte bean = $infoData")
        return AnchorVideoReviewFailNotifyContent(infoData)
    }

    /**
     * Same construction as the byte path, so a message restored from the database looks the same
     * as a freshly received one.
     */
    override fun makeChatContent(data: String): Content {
        Logger2.log("AnchorVideoReviewFailNotifyContent#Codec", "makeChatContent string = $data")
        val normalText = AppConfig2.getAppContext().getString(ResourceIds.StringRes2.anchor_video_review_fail_text)
        val promptText = AppConfig2.getAppContext().getString(ResourceIds.StringRes2.anchor_video_review_fail_click_text)
        val infoData = AnchorVideoReviewFailNotifyInfo(normalText, promptText)
        Logger2.log("AnchorVideoReviewFailNotifyContent#Codec", "string bean = $infoData")
        return AnchorVideoReviewFailNotifyContent(infoData)
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Nothing is sent for this type; the reader rebuilds the whole notice from its own
        // resources.
        return ByteArray(0)
    }

    override fun makeDBString(content: Content): String {
        // An empty database string is enough, because decoding ignores the stored text.
        return ""
    }

    override fun type(): Int = 100011

    override fun toString(): String = "AnchorVideoReviewFailNotifyContent#Codec"
}
