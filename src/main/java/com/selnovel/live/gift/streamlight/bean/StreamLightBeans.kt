package com.selnovel.live.gift.streamlight.bean

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import org.json.JSONObject

/**
 * A gift waiting for a stream-light banner: its effect level and the gift. Gifts of the same
 * sender, gift and count share a key, so a repeat raises the waiting entry's level.
 */
class StreamLightQueueEntry(var level: Int, val giftBroInfo: GiftBroInfo) {
    val key: String = "${giftBroInfo.senderuid}_${giftBroInfo.propsId}_${giftBroInfo.count}"

    override fun toString(): String = "StreamLightQueueEntry($key, level=$level)"
}

/**
 * One of the banners: which place it shows at, whether it is free, and the gift it shows with its
 * levels, art and display time.
 */
class StreamLightItem {
    private var position = 0
    private var idle = true
    private var level = 1
    private var priceLevel = 1
    private var uid = 0L
    private var key = ""
    private var displayTime = 0L
    private var effectUrl = ""
    private var giftBroInfo: GiftBroInfo? = null

    fun getPosition() = position
    fun setPosition(position: Int) { this.position = position }
    fun isIdle() = idle
    fun setIdle(idle: Boolean) { this.idle = idle }
    fun getLevel() = level
    fun setLevel(level: Int) { this.level = level }
    fun getPriceLevel() = priceLevel
    fun setPriceLevel(priceLevel: Int) { this.priceLevel = priceLevel }
    fun getUid() = uid
    fun setUid(uid: Long) { this.uid = uid }
    fun getKey() = key
    fun setKey(key: String) { this.key = key }
    fun getDisplayTime() = displayTime
    fun setDisplayTime(displayTime: Long) { this.displayTime = displayTime }
    fun getEffectUrl() = effectUrl
    fun setEffectUrl(effectUrl: String) { this.effectUrl = effectUrl }
    fun getGiftBroInfo() = giftBroInfo
    fun setGiftBroInfo(giftBroInfo: GiftBroInfo?) { this.giftBroInfo = giftBroInfo }

    /** The banner's animation ended; a finished one frees the banner. */
    fun finishAnimation(isSuccess: Boolean) {
        if (isSuccess) release()
    }

    /** Frees the banner for the next gift. */
    fun release() {
        idle = true
        uid = 0L
        key = ""
        giftBroInfo = null
    }

    fun dispose() = release()

    override fun toString(): String = "StreamLightItem(position=$position, idle=$idle, level=$level, key=$key)"
}

/**
 * A banner to show: at index (1 or 2), the gift with its level, price level, art and time, and the
 * sender, receiver, icon and count read from it.
 */
class StreamLightEvent(
    val index: Int,
    val level: Int,
    val comboLevel: Int,
    val effectUrl: String,
    val broInfo: GiftBroInfo?,
    val delay: Long
) {
    private val extra = try { JSONObject(broInfo?.expend ?: "") } catch (e: Exception) { JSONObject() }
    val avatarUrl: String = extra.optString("senderAvatar")
    val senderName: String = broInfo?.sendernickname ?: ""
    val receiverName: String = broInfo?.recvernickname ?: ""
    val giftIconUrl: String = broInfo?.giftInfo?.let { (it.urlPrefix ?: "") + (it.staticIcon ?: "") } ?: ""
    val giftCount: Int = broInfo?.count ?: 0

    override fun toString(): String = "StreamLightEvent(index=$index, level=$level, gift=$broInfo)"
}

/** A repeat of the gift a banner shows: its combo count, the level it reached, its art and time. */
class StreamLightComboEvent(val index: Int, val combo: Long, val level: Int, val delay: Long, val effectUrl: String) {
    override fun toString(): String = "StreamLightComboEvent(index=$index, combo=$combo, level=$level)"
}

/** A combo effect waiting to play on a banner. */
class ComboEffect {
    var combo: Long = 0L
    var effectUrl: String = ""
    var level: Int = 1
}
