package com.dorvarex.live.video

import android.view.View
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.User
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.live.R
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

/**
 * @Description 发送礼物点击事件
 */
class SendGiftClickListener(private val gift: GiftInfo, private val anchorView: View, private val fragment: AboveVideoButtonsFragment, private val gifts: List<GiftInfo>) : View.OnClickListener {
    override fun onClick(v: View) {
        // A network check runs first, so an offline tap neither sends a gift nor opens recharge.
        if (!NetworkUtil.isNetworkAvailable(anchorView.context)) {
            ToastUtil.show(R.string.network_error_tip)
            return
        }
        val walletService = AxisHub.getService(WalletApi::class.java)
        // Price comes from the first pricing entry, so pricingList must be non-empty. A missing
        // wallet service takes the recharge branch.
        if (walletService != null && walletService.isCoinsEnough(gift.pricingList[0].currencyAmount)) {
            val userInfo: UserInfo? = AboveVideoButtonsFragment.getLiveViewModel(fragment).userInfoData.value
            // If both userInfo and linkUserData are absent, the gift targets uid 0. Nickname stays
            // null when userInfo exists without one.
            var remoteUid = userInfo?.uid ?: 0L
            var nickname = userInfo?.nickname
            var avatar = userInfo?.avatar
            // fall back to the linked user when no user info is loaded
            if (userInfo == null) {
                remoteUid = AboveVideoButtonsFragment.getLiveViewModel(fragment).linkUserData.value?.uid ?: 0L
                nickname = AboveVideoButtonsFragment.getLiveViewModel(fragment).linkUserData.value?.nickName ?: ""
                avatar = AboveVideoButtonsFragment.getLiveViewModel(fragment).linkUserData.value?.avatarUrl ?: ""
            }
            Logger2.info("AboveVideoButtonsFragment", "sendGiftForAnchorRequest toUid:$remoteUid")
            (AxisHub.getService(IGiftService::class.java))?.sendGiftToUserLive(fragment.activity, User(remoteUid, nickname, avatar), object : IGiftRequestCallback<SendGiftResult> {
                // Success and failure report the same event, differing only in the flag, with the
                // gift's propsId.
                override fun onSuccess(result: SendGiftResult?) {
                    AboveVideoButtonsFragment.dispatchReportEvent(fragment, "10103", true, gift.propsId)
                }

                override fun onFail(code: Int, failReason: String?) {
                    AboveVideoButtonsFragment.dispatchReportEvent(fragment, "10103", false, gift.propsId)
                }
            }, gift)
        } else {
            // Recharge opens only while the fragment is attached to an activity, and only for this
            // gift's price.
            if (fragment.activity != null) {
                AboveVideoButtonsFragment.dispatchWalletRecharge(fragment, gift.pricingList[0].currencyAmount)
            }
        }
    }
}
