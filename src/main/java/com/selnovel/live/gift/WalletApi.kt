/*
 * Declares wallet operations: VIP status, coin balance, private-resource purchases, recharging and
 * recharge dialogs. VIP and coin changes reach interested code through VipChangedListener and
 * CoinsChangedListener, each registered and unregistered in pairs. Purchases and recharges instead
 * report through per-call callbacks such as ResHasPayCallback, PayPrivateResCallback and
 * CoinsChargeListener. coinsBalance is exposed as a read-only Long property, and isCoinsEnough
 * takes its target amount as a Long.
 */
package com.selnovel.live.gift

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.VipChangedListener
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * Some parameters have defaults Kotlin callers may omit: isVip's callback defaults to null, and
 * showRechargeCoinsDialog's from defaults to 1 and coinsDesc has a default too. Because
 * anchorPrice follows from and has no default, a caller skipping from must name the later
 * arguments. rechargeCoins and showBottomChargeCoinsDialog accept a null activity.
 */
interface WalletApi {

    /**
     * 初始化钱包信息
     */
    fun initWalletInfo()

    //---------- vip相关操作 ----------

    /**
     * 更新当前vip状态
     */
    fun updateVipStatus()

    /**
     * 判断当前用户的vip信息
     * @param callback vip状态变化监听，可为空
     */
    fun isVip(callback: VipChangedListener? = null): Boolean

    /**
     * 注册vip状态监听器
     */
    fun registerVipChangedListener(listener: VipChangedListener)

    /**
     * 反注册vip状态监听器
     */
    fun unRegisterVipChangedListener(listener: VipChangedListener)

    /**
     * 打开vip页面
     */
    fun toVipPage(context: Context, from: Int)

    //---------  币币余额相关操作 ----------

    /**
     * 判断余额是否充足
     */
    fun isCoinsEnough(target: Long): Boolean

    /**
     * 注册币币变化监听
     */
    fun registerCoinsChangedListener(listener: CoinsChangedListener)

    /**
     * 解绑币币变化监听
     */
    fun unRegisterCoinsChangedListener(listener: CoinsChangedListener)

    /**
     * 更新余额消费情况
     */
    fun updateCoinsBalanceConsume()

    /**
     * 检查挂起任务状态
     * @param activity 页面上下文
     */
    fun checkHangPayJob(activity: Activity)

    /**
     * 获取用户购买资源情况
     * @param resId 资源Id
     */
    fun getUserIsPayRes(resId: String, callback: ResHasPayCallback)

    /**
     * 购买私密资源
     * @param callback 购买结果回调
     * @param fromWhere 入口
     */
    fun payPrivateRes(
        resId: String,
        callback: PayPrivateResCallback,
        ownerUid: Long,
        fromWhere: Int
    )

    /**
     *  充值接口
     *  @param activity 支持传入null
     */
    fun rechargeCoins(
        activity: FragmentActivity?,
        param: ChargeParam,
        chargeSource: IMiddlePayService.ChargeSource,
        coinsChargeListener: CoinsChargeListener?
    )

    /**
     * 获取钱包余额
     */
    val coinsBalance: Long

    /**
     * 显示充值币币面板
     * @param from 充值来源
     */
    fun showBottomChargeCoinsDialog(
        activity: FragmentActivity?, currency: Long, from: Int
    )

    /**
     * 显示充值币币面板
     *
     * @param coinsDesc 充值弹窗的文案
     */
    fun showRechargeCoinsDialog(
        fm: FragmentManager,
        from: Int = 1,
        anchorPrice: Long,
        coinsChargeListener: CoinsChargeListener?,
        coinsDesc : String ?= ""
    )

    /**
     * 直接入金
     * @param fromWhere 入口
     */
    fun toGetCoinsActivity(act: Context, fromWhere: Int)

}
