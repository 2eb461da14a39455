/*
 * Carries a gift request as raw JSON text and parses it lazily into an AskGiftData that is cached
 * on the instance. getGiftInfo resolves the requested gift through the IGiftService found via
 * AxisHub. isMeSend decides which side of the chat the request belongs to, and getUser names the
 * uid the gift should go to. Each accessor triggers parsing itself, so they can be called in any
 * order.
 */
package com.im.hide.customcontent

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.User
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.model.AskGiftData
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.axis.AxisHub
import tv.athena.util.JsonParser

@ProguardKeepClass
class AskGiftMessageContent(val data: String) : Content() {

    /**
     * Stays null until a parse succeeds; after a failed parse, every later accessor call tries
     * parsing again.
     */
    private var askGiftData: AskGiftData? = null

    companion object {
        private const val TYPE = 100008
        private const val TAG = "AskGiftMessageContent"

        fun register() {
            // Registers the codec that maps type 100008 to this class.
            registerCodec(AskGiftMessageContentCodec())
        }
    }

    private fun ensureAskGiftData() {
        // Parse errors are caught and printed, so accessors fall back to their null or default
        // results instead of throwing.
        try {
            if (askGiftData == null) {
                askGiftData = data.let { JsonParser.fromJson(it, AskGiftData::class.java) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getGiftInfo(): GiftInfo? {
        if (null == askGiftData) {
            ensureAskGiftData()
        }

        // If parsing failed or propsId is null, this returns null.
        val propsId = askGiftData?.propsId ?: return null
        // A missing gift service also yields null.
        return AxisHub.getService(IGiftService::class.java)?.getGiftInfo(propsId)
    }

    fun isMeSend(message: Message): Boolean {
        ensureAskGiftData()

        val isNormalOrder = askGiftData?.normalOrder

        return if (isNormalOrder != null) {
            if (isNormalOrder) {
                HMR.isMe(message.sender)
            } else {
                !HMR.isMe(message.sender)
            }
        } else {
            HMR.isMe(message.sender)
        }
    }

    fun getUser(): User? {
        ensureAskGiftData()

        // If parsing failed or toUid is missing (0), there is no one to send to: null.
        return askGiftData?.toUid?.takeIf { it != 0L }?.let {
            User(it, "", "")
        }
    }
}
