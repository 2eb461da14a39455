/*
 * Declares the gift contract: setting up the revenue SDK, loading the gift catalogue, sending
 * gifts in IM and live scenes, querying received gifts, and showing gift, ask-gift and charge
 * dialogs. Load and send results come back asynchronously through IGiftRequestCallback or
 * LoadGiftCallback rather than as return values. Broadcast data runs from a raw gift message
 * string through convertGiftMsgToGiftBroadcast into a GiftBroadcastInfoEvent. showGiftAnim then
 * plays that event into the stream-light and SVGA view ids. Those same two kinds of view id are
 * also handed to init.
 */
package com.selnovel.live.gift

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import org.json.JSONException
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

interface IGiftService {
    fun init(
        context: Context, valuePairBuilder: ValuePairBuilder,
        @IdRes streamLightViewId: Int,
        @IdRes svgaGiftViewId: Int,
        @IdRes giftListId: Int,
        @IdRes rechargeBtnId: Int
    )

    /**
     * An empty companion gives the interface an IGiftService.Companion reference, which extension
     * functions can target even though it declares nothing itself.
     */
    companion object

    /**
     * 初始化营收SDK
     */
    fun initRevenueSdk(context: Context)

    fun preLoadAllGift()

    /**
     * 礼物配置，全部礼物信息
     */
    fun loadAllGift(callback: IGiftRequestCallback<LoadAllGiftResult>)

    /**
     * 发送礼物
     */
    fun sendGiftToUserIm(
        toUser: User,
        callback: IGiftRequestCallback<SendGiftResult>?,
        giftInfo: GiftInfo?
    )

    /**
     * 直播场景发送礼物
     */
    fun sendGiftToUserLive(
        activity: FragmentActivity?, toUser: User,
        callback: IGiftRequestCallback<SendGiftResult>?, giftInfo: GiftInfo
    )

    /**
     * 查询指定用户已收到的礼物
     */
    fun loadReceiveGift(uid: Long, callback: LoadGiftCallback)

    /**
     * 显示礼物面板
     */
    fun showGiftDialog(context: Context, toUser: User)

    /**
     * 直播场景加载全部礼物
     */
    fun loadAllGiftLive(
        activity: FragmentActivity?,
        callback: IGiftRequestCallback<LoadAllGiftResult>
    )

    fun showGiftAnim(
        activity: FragmentActivity, streamLightViewId: Int,
        svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent, channel: Int
    )

    fun convertGiftMsgToGiftBroadcast(gift: String): GiftBroadcastInfoEvent
    @Throws(JSONException::class)
    fun isNeedShowGiftImAnim(giftBroInfo: GiftBroInfo): Boolean
    fun isGiftEndBraodInfo(giftBroInfo: GiftBroInfo): Boolean
    /**
     * Both lookups by gift id return nullable values, so callers must handle an id with no
     * GiftInfo or icon available.
     */
    fun getGiftInfo(giftId: Int): GiftInfo?
    fun getGiftIcon(giftId: Int): String?

    /**
     * @param isInviteMode 是否是邀请模式
     */
    fun showChargeCountDownDialog(
        fragment: Fragment?, time: Long, layoutId: Int, isInviteMode: Boolean
    )


    fun updateCountryCode(countryCode: String?)
    fun showAskGiftDialog(activity: FragmentActivity, toUser: User)

    /**
     * 隐藏礼物面板
     */
    fun hideGift(context: Context)

    /**
     * Nested class with no members or behaviour.
     */
    class GiftServiceMarker
}
