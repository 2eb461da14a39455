/*
 * Gson-mapped settings for the third-party pay entrance, where the JSON key "show" fills
 * isShowEntrance. Every parameter has a default, so a field missing from the data keeps false or
 * the maximum Long or Int value.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class H5PayConfigBean(
    /**显示第三方付款入口相关*/
    @SerializedName(value = "show")
    var isShowEntrance:Boolean = false,
    /**陪看*/
    var paidMatchDurationSeconds:Long = Long.MAX_VALUE,
    var freeMatchDurationSeconds:Long = Long.MAX_VALUE,
    var privateDurationSeconds:Long = Long.MAX_VALUE,
    /**余额不足*/
    var lackOfBalanceCountdown:Boolean = false,
    var payCancelTimes:Int = Int.MAX_VALUE,
    var payFailedTimes:Int = Int.MAX_VALUE,
    /**收费视频通话 */
    var liveCamPay:Boolean = false,
    /**私视频邀请 */
    var privateInvitePay:Boolean = false
    )
