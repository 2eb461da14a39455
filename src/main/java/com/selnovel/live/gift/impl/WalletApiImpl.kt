/*
 * Implements the wallet service registered for WalletApi. Balance, VIP status, paid-resource
 * checks and listeners all go through one lazily created MyWalletViewModel, and other methods open
 * the coin, VIP and recharge screens. Recharging goes through the activity's ProductViewModel,
 * whose channel product list reaches a ProductListObserver that starts the charge. A separate
 * chain recovers a pending Google Play purchase: queryHangPayJob asks the revenue service whether
 * one exists, doHangJob reports it, and both retry failed calls on the main handler after delays
 * from retryDelay.
 */
package com.selnovel.live.gift.impl

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.page.RechargeCoinsDialog
import com.selnovel.live.gift.page.VipActivity
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthToken
import tv.athena.auth.api.AuthUser
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.VersionUtil

@ServiceRegister(serviceInterface = WalletApi::class)
class WalletApiImpl :WalletApi{

    companion object {
        private const val tag = "WalletImpl"
    }

    /**
     * Shared by every wallet call on this instance. It is null until the first call through
     * ensureViewModel and is never cleared afterwards.
     */
    private var walletViewModel : MyWalletViewModel?=null


    /**
     * Each method that uses the view model calls ensureViewModel first, which is what lets the
     * non-null assertion below hold.
     */
    override fun getUserIsPayRes(resId: String, callback: ResHasPayCallback) {
        ensureViewModel()
        walletViewModel!!.queryHasPay(resId,callback)
    }

    override fun payPrivateRes(resId: String, callback: PayPrivateResCallback,ownerUid:Long,fromWhere:Int) {
        ensureViewModel()
        walletViewModel!!.payPrivateRes(resId,callback,ownerUid,fromWhere)
    }

    override fun updateCoinsBalanceConsume() {
        ensureViewModel()
        walletViewModel!!.refreshBalance()
    }

    override fun toGetCoinsActivity(act: Context,fromWhere: Int) {
        GetCoinsActivity.start(act,fromWhere = fromWhere)
    }


    /**
     * Reached only from initWalletInfo, and asks the view model to refresh both the coin balance
     * and the VIP status.
     */
    private fun refreshWallet(){
        ensureViewModel()
        walletViewModel?.refreshBalanceWhenLoggedIn()
        walletViewModel?.refreshVipStatusWhenLoggedIn()
    }


    /**
     * Reads the view model's current balance without refreshing it, and falls back to 0 when no
     * value is available.
     */
    override val coinsBalance: Long
        get() {
            ensureViewModel()
            return walletViewModel?.balance?:0
        }

    override fun isCoinsEnough(target: Long): Boolean {
        ensureViewModel()
        return walletViewModel!!.hasEnoughBalance(target)
    }

    override fun registerCoinsChangedListener(listener: CoinsChangedListener) {
        ensureViewModel()
        walletViewModel!!.addCoinsListener(listener)
    }

    override fun unRegisterCoinsChangedListener(listener: CoinsChangedListener) {
        ensureViewModel()
        walletViewModel!!.removeCoinsListener(listener)
    }

    override fun registerVipChangedListener(listener: VipChangedListener) {
        ensureViewModel()
        walletViewModel!!.addVipListener(listener)
    }

    override fun unRegisterVipChangedListener(listener: VipChangedListener) {
        ensureViewModel()
        walletViewModel!!.removeVipListener(listener)
    }

    override fun updateVipStatus() {
        ensureViewModel()
        walletViewModel!!.refreshVipStatus()
    }

    override fun isVip(callback: VipChangedListener?): Boolean {
        ensureViewModel()
        return walletViewModel!!.checkVip(callback)
    }

    /**
     * Creates the view model directly rather than through an activity's ViewModelProvider, so it
     * belongs to no lifecycle and lives as long as this service instance.
     */
    private fun ensureViewModel() {
        if(walletViewModel==null){
            walletViewModel = MyWalletViewModel()
        }
    }

    /**
     * A null activity does nothing. Otherwise the activity-scoped GiftProxyViewModel opens the
     * gift dialog with the given currency and source.
     */
    override fun showBottomChargeCoinsDialog(activity: FragmentActivity?, currency: Long, from: Int) {
        activity?.let {
            val proxyViewModel =  ViewModelProviders.of(it).get(GiftProxyViewModel::class.java)
            proxyViewModel.showGiftDialog(activity,currency,from)
        }
    }

    override fun toVipPage(context: Context,  from: Int) {
        VipActivity.start(context,from)
    }

    /**
     * The coin text is set only if the dialog's view and its tv_coin TextView already exist right
     * after show(); otherwise it is skipped. A null description sets the text to empty.
     */
    override fun showRechargeCoinsDialog(fm: FragmentManager, from: Int,anchorPrice:Long,coinsChargeListener: CoinsChargeListener?, coinsDesc: String?) {
        val dialogInstance = RechargeCoinsDialog.newInstance( coinsChargeListener,anchorPrice,from)
        dialogInstance.show(fm,"RechargeCoinsDialog")
        dialogInstance.view?.findViewById<TextView>(GiftResources.id.tv_coin)?.let {
            it.text = coinsDesc ?: ""
        }
    }

    /**
     * Does nothing unless sync is enabled in AppConfig2.
     */
    override fun initWalletInfo() {
        if(AppConfig2.isSyncEnabled){
            refreshWallet()
        }
    }

    /**
     * Starts the pending-purchase check with the retry counter at zero.
     */
    override fun checkHangPayJob(activity: Activity) {
        queryHangPayJob(activity,0)
    }

    /**
     * With a null activity nothing happens. Otherwise the product list for param.channelId is
     * fetched, and ProductListObserver starts the charge when the list arrives.
     */
    override fun rechargeCoins(activity: FragmentActivity?,
                               param: ChargeParam, chargeSource: IMiddlePayService.ChargeSource,
                               coinsChargeListener: CoinsChargeListener?
    ) {
        activity?.let {
            val productViewModel = ViewModelProviders.of(activity).get(ProductViewModel::class.java)
            // The observer is registered before the query so the list the query produces reaches
            // it. Each call replaces the observers bound to this activity's lifecycle.
            productViewModel.channelProducts.removeObservers(activity)
            productViewModel.channelProducts.observe(activity,ProductListObserver(activity,param,coinsChargeListener))
            productViewModel.queryProductListByChannel(channelId = param.channelId)
        }
    }

    /**
     * Runs only when the user is logged in, sync is enabled and AppConfig2 is not ready. Otherwise
     * it only logs the login state.
     */
    private fun queryHangPayJob(activity: Activity ,tryCount:Int) {
        Logger2.info(tag, "queryHangPayJob,login = ${AuthUser.isLoggedIn()}")
        if (AuthUser.isLoggedIn() && AppConfig2.isSyncEnabled && !AppConfig2.isReady) {

            AxisHub.serviceHolder.getService(IRevenueService::class.java)
                ?.middleRevenue
                ?.middlePayService
                ?.hasHangPayJob(activity, PayType.GOOGLE_PLAY, object : IResult<Any> {
                    override fun onSuccess(result: Any?) {
                        // When the result is null the chain stops. Otherwise the purchase goes to
                        // doHangJob, whose own retry counter starts at 0.
                        val purchase = result as PurchaseInfo?
                        Logger2.info(tag, "queryHangPayJob hasHangPayJob onSuccess tryCount = $tryCount, result = $purchase")
                        if(purchase ==null){
                            return
                        }
                        doHangJob(activity ,purchase)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        Logger2.info(
                                tag,
                                "queryHangPayJob hasHangPayJob onFail tryCount = $tryCount, code = $code,failReason = $failReason"
                        )
                        // Code 0 is not retried. Any other code schedules another query with
                        // tryCount + 1 after retryDelay: for example 3 s after the first failure
                        // (tryCount 0) and 10 s after the fourth (tryCount 3). Retries stop once
                        // the delay turns negative.
                        if (code != 0 && retryDelay(tryCount) > 0) {
                            MainHandler.getInstance().postDelayed(
                                    {
                                        queryHangPayJob(activity, tryCount + 1)
                                    },
                                    retryDelay(tryCount)
                            )
                        }
                    }
                })
        }
    }


    /**
     * Reports the pending purchase through the middle pay service, reusing the same activity and
     * purchase on every retry.
     */
    private fun doHangJob(activity: Activity ,purchase: PurchaseInfo, tryCount: Int = 0) {

        // Arguments reach buildPurchaseParams by position: GiftEnvConfig.appId fills its channel
        // parameter and 2001 its appId parameter. If the revenue service or its pay service is
        // absent, nothing is sent and nothing is retried.
        AxisHub.serviceHolder.getService(IRevenueService::class.java)
                ?.middleRevenue
                ?.middlePayService
                ?.doHangJob(
                        activity,
                        buildPurchaseParams(
                                AuthUser.getUid(),
                                AuthToken.getToken(""),
                                GiftEnvConfig.appId,
                                2001,
                                purchase
                        ),
                        PayType.GOOGLE_PLAY,
                        object : IResult<Any> {

                            // The result is cast to a nullable String and only logged.
                            override fun onSuccess(result: Any?) {
                                val response = result as String?
                                Logger2.info(tag, "queryHangPayJob doHangJob onSuccess tryCount = $tryCount, result = $response")
                            }

                            override fun onFail(code: Int, failReason: String?) {
                                Logger2.info(
                                        tag,
                                        "queryHangPayJob doHangJob onFail tryCount = $tryCount, code = $code,failReason = $failReason"
                                )
                                // Failures with code -400 are not retried. Other codes follow the
                                // same retryDelay schedule as the query, and each retry rebuilds
                                // the request with the uid and token current at that moment.
                                if (code != -400 && retryDelay(tryCount) > 0) {
                                    MainHandler.getInstance().postDelayed(
                                            {
                                                doHangJob(activity, purchase, tryCount + 1)
                                            },
                                            retryDelay(tryCount)
                                    )
                                }
                            }
                        }
                )
    }

    private fun buildPurchaseParams(
            uid: Long,
            token: String,
            channel: Int,
            appId: Int,
            purchase: PurchaseInfo
    ): ReportPurchaseReqParams {
        // The request's app id is always the literal 2001, whatever appId argument is passed. That
        // argument becomes the currency type, channel becomes the used channel, and sid is fixed
        // at 0.
        return ReportPurchaseReqParams().apply {
            setUid(uid)
            setToken(token)
            setAppId(2001)
            setSid(0)
            setUsedChannel(channel)
            setCurrencyType(appId)
            setClientVersion(VersionUtil.getVersionName(AppConfig2.appContext))
            setPurchaseInfo(purchase)
        }
    }

    // A negative delay means no further retry.
    private fun retryDelay(tryCount: Int): Long {
        // Counts failures from 0: counts 0–2 wait 3 s, 3–5 wait 10 s, 6–8 wait 30 s and 9–19 wait
        // 60 s. A chain therefore makes at most 20 retries after its first attempt, 21 attempts in
        // all, with 9 + 30 + 90 + 660 = 789 s of delays between them.
        return when {
            tryCount <= 2 -> 3 * 1000L
            tryCount <= 5 -> 10 * 1000L
            tryCount <= 8 -> 30 * 1000L
            tryCount <= 19 -> 60 * 1000L
            else -> -1
        }
    }

}
