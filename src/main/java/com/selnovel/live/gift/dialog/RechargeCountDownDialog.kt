/*
 * Shows a recharge countdown card with up to four product tiles and an optional H5 bank-pay entry.
 * The card closes itself when its timer runs out or a currency charge message arrives.
 * onViewCreated reads the start seconds and invite flag from the arguments. It then sets up the
 * view models, click handlers and the SlyDispatcher subscription, starts the timer and registers
 * the RxBus observers. A tile tap starts a charge through RechargeViewModel, and the PayEvent
 * stream drives the card's visibility and reporting. payInProgress, selectedProduct and
 * countDownSeconds are the state shared by the click handlers, the pay-event handler and the
 * timer.
 */
package com.selnovel.live.gift.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.RechargeItemAdapter
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.ProductItem
import com.selnovel.live.gift.impl.RevenueFactory
import com.selnovel.live.gift.revenue.RevenueReportUtil
import com.selnovel.live.gift.view.FloatCountDownView
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.roundToInt
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.klog.api.LogWrapper
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.toast.ToastUtil

class RechargeCountDownDialog : BaseFragment() {

    /**
     * Holds seconds, not milliseconds: startCountDown multiplies it by 1000, so 30 gives a 30,000
     * ms timer. It stays -1 until onViewCreated, which sets 0 when the arguments or the key are
     * missing, so no timer runs.
     */
    private var startTimeMillis: Long = -1

    /**
     * 仅当传入的 [KEY_START_TIME] 大于0时才开始倒计时
     * */
    companion object Factory {
        private const val KEY_START_TIME = "key_start_time"
        private const val KEY_IS_INVITE_MODE = "key_is_invite_mode"
        const val TAG = "RechargeCountDownDialog"
        /**
         * startTime is in seconds; only a value above 0 starts the timer, and isInviteMode is one
         * of the three conditions for showing the H5 entry.
         */
        fun createInstance(startTime: Long, isInviteMode: Boolean): RechargeCountDownDialog {
            return RechargeCountDownDialog().apply {
                arguments = Bundle().apply {
                    putLong(KEY_START_TIME, startTime)
                    putBoolean(KEY_IS_INVITE_MODE, isInviteMode)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogWrapper.info(TAG, "onResume")
    }

    /**
     * Any fragment already under TAG is removed first, so a single instance is kept under that
     * tag. The add is committed immediately, while the remove is only scheduled. Both allow state
     * loss, so a call after state saving does not throw; failures are logged, not rethrown.
     */
    fun showDialog(manager: FragmentManager, container: Int) {
        try {
            manager.findFragmentByTag(TAG)?.let {
                manager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            manager.beginTransaction().add(container, this, TAG).commitNowAllowingStateLoss()
        } catch (t: Throwable) {
            LogWrapper.error(TAG, "showDialog fail", t)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recharge_count_down, container, false)
    }

    /**
     * Set in initViewModels; until then a tile tap's startCharge call is skipped by the safe call.
     */
    private var rechargeViewModel: RechargeViewModel? = null

    /** 倒计时 */
    private var countDownTimer: RechargeCountDownTimer? = null

    /** 倒计时秒数 */
    private var countDownSeconds: Int = 0

    private var inviteMode = false

    private var discountBoxView: LottieAnimationView? = null
    private var sweepView: LottieAnimationView? = null

    /**
     * 是否展示浮窗
     */
    private var floatShown = false

    /**
     * 产品充值列表视图model
     */
    private var productViewModel: ProductViewModel? = null

    /**
     * Blocks a second charge from a tile tap until a pay event with code 1, 2 or 3 clears it.
     */
    private var payInProgress: Boolean = false

    /**
     * Read by the success and failure reports; while null they report 0.
     */
    private var selectedProduct: ProductItem? = null

    /**
     * Needs the view to exist, so it is only called from onViewCreated.
     */
    private fun bindClickListeners() {
        requireView().findViewById<View>(R.id.close).setOnClickListener {
            //展示倒计时悬浮
            val countDownLayout = requireView().findViewById<View>(R.id.count_down_dialog)
            // The card is hidden rather than removed, so the fragment stays attached and keeps
            // receiving pay events and SlyDispatcher messages while the floating view counts down.
            countDownLayout?.visibility = View.GONE
            activity?.let { activity ->
                if (isAdded) {
                    // The floating view goes into the activity's float_container, outside this
                    // fragment's layout, and removes this fragment when its own countdown ends.
                    var floatCountDownView = FloatCountDownView(activity)
                    activity.findViewById<RelativeLayout>(R.id.float_container)
                        .addView(floatCountDownView)

                    activity.findViewById<RelativeLayout>(R.id.float_container)?.visibility =
                        View.VISIBLE
                    floatShown = true
                    floatCountDownView.startCountDown(
                        countDownSeconds,
                        object : FloatCountDownView.CountListerner {
                            override fun onCountDownFinish() {
                                removeFragment()
                            }

                        })

                    // The fragment's timer is cancelled so its onFinish cannot also fire; the
                    // floating view now owns the remaining seconds.
                    cancelCountDown()
                    return@setOnClickListener
                }
            }
        }

        // H5 bank pay
        requireView().findViewById<View>(R.id.cl_h5_pay_layout).setOnClickListener {
            activity?.let {
                // Needs the host activity; with no activity or no registered service, nothing
                // opens and no event is reported.
                AxisHub.getService(IH5BankPayService::class.java)?.jumpH5BankPay(it, 10)

                AxisHub.getService(IEventReporter::class.java)?.reportEvent("10140", "0001")
            }
        }
    }

    private fun removeFragment() {
        // fragmentManager is null once the fragment is detached, and then this does nothing.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    /**
     * Each ProductInfo is converted with RevenueFactory.toProductBean and only the first four are
     * shown: six products give indices 0 to 3, two products give both.
     */
    private fun changeProductInfo(productInfoList: List<ProductInfo>?) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            Logger2.error(TAG, "productInfoList == null")
            return
        }

        val coinsProductList = mutableListOf<ProductItem>()
        productInfoList.forEach {
            coinsProductList.add(RevenueFactory.toProductBean(it))
        }

        val coinsList = coinsProductList.subList(0, minOf(4, coinsProductList.size))

        val gridCoinsList = coinsList

        val bottomSpecialView =
            view?.findViewById<GridView>(R.id.bottom_coins_view)
        bottomSpecialView?.run {
            val adapter = RechargeItemAdapter(this@RechargeCountDownDialog.context, gridCoinsList)
            // The callback gets the tapped tile's index into the same four-item list. The flag is
            // set before startCharge, so a second tap before any pay event arrives is dropped.
            adapter.clickCallback = {
                if (!payInProgress) {
                    payInProgress = true
                    selectedProduct = gridCoinsList.get(it)
                    rechargeViewModel?.startCharge(
                        activity,
                        selectedProduct!!.productInfo,
                        IMiddlePayService.ChargeSource.ROOM_CHARGE
                    )

                    AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                        "10106", "0001", mapOf(
                            "key2" to selectedProduct!!.coinsCount
                        )
                    )
                }
            }
            setAdapter(adapter)
        }
    }

    private fun showCountDownLayout() {
        // Called from onPayFailed to bring the card back so the user can choose again after a
        // failure.
        AndroidSchedulers.mainThread()
        val countDownLayout = view?.findViewById<View>(R.id.count_down_dialog)
        countDownLayout?.visibility = View.VISIBLE
    }

    private fun hideCountDownLayout() {
        val countDownLayout = view?.findViewById<View>(R.id.count_down_dialog)
        countDownLayout?.visibility = View.GONE
    }

    private fun onPayResult(result: String) {
        Logger2.info(TAG, "充值成功 result = $result")
    }

    private fun onPayFailed(code: Int?, failReason: String?) {
        Logger2.info(TAG, "onFail code=${code}, failReason =${failReason}")
        failReason?.let {
            ToastUtil.show(it)
        }
        showCountDownLayout()
    }

    /**
     * Codes follow the inline comments: 0 start, 1 success, 2 failure, 3 order created. The UI is
     * touched only when isAlive() holds, but reports are sent in every case; any other code is
     * ignored. A success does not close the fragment here; closing comes from
     * onCurrencyChargeMessage.
     */
    private fun onPayStatusEvent(event: PayEvent) {
        when (event.payEvent) {
            // 支付开始
            0 -> {
                if (isAlive()) {
                    hideCountDownLayout()
                }
                Logger2.info(TAG, "支付开始")
            }
            // 支付成功
            1 -> {
                payInProgress = false
                if (isAlive()) {
                    onPayResult(event.successResult ?: "")
                }

                AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                    "10107", "0003", mapOf(
                        "key2" to (selectedProduct?.coinsCount ?: 0L)
                    )
                )

                RevenueReportUtil.reportKeyEvent("10107")
            }

            // 支付失败
            2 -> {
                payInProgress = false
                if (isAlive()) {
                    onPayFailed(event.failCode, event.failReason)
                }
                // 失败上报
                AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                    "10108", "0003", mapOf(
                        "key2" to (selectedProduct?.coinsCount ?: 0L),
                        "key3" to (event.failCode ?: 0),
                        "key4" to (event.failReason ?: ""),
                    )
                )
            }

            // 订单创建并开始支付
            3 -> {
                payInProgress = false
                if (isAlive()) {
                    hideCountDownLayout()
                }
                Logger2.info(TAG, "支付下单成功")
            }
            else -> {
                // do noting
            }
        }
    }

    private fun registerRxBusObservers() {
        // Events are delivered on the main thread, and only those with payProduct 0 are handled.
        val payEventConsumer = RxBus.getDefault().register(PayEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PayEvent> { t ->
                if (t.payProduct == 0) {
                    // 收到正常充值事件
                    onPayStatusEvent(t)
                }
            })
        addDisposable(payEventConsumer)

        // H5 bank pay
        val h5PayConfigGetter =
            RxBus.getDefault().register(H5PayConfigBean::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<H5PayConfigBean> { t ->
                    if (t != null) {
                        updateH5PayLayout(t)
                    }
                })
        addDisposable(h5PayConfigGetter)

    }

    /**
     * Order matters: the arguments must be read before startCountDown uses startTimeMillis and
     * before any H5 config reaches updateH5PayLayout, which checks inviteMode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTimeMillis = arguments?.getLong(KEY_START_TIME) ?: 0L
        inviteMode = arguments?.getBoolean(KEY_IS_INVITE_MODE, false) ?: false

        initViewModels()
        bindClickListeners()
        // 注册SlyDispatcher观察者
        SlyDispatcher.subscribe(this)

        startCountDown()
        // 注册RxBus观察者
        registerRxBusObservers()
    }

    /**
     * The timer is cancelled here because onTick calls requireView, and any running Lottie
     * animations are stopped.
     */
    override fun onDestroyView() {
        SlyDispatcher.unsubscribe(this)
        cancelCountDown()
        discountBoxView?.cancelAnimation()

        sweepView?.cancelAnimation()
        super.onDestroyView()
    }

    /**
     * Both view models are scoped to this fragment, and LiveData is observed with the fragment as
     * owner. queryProductList starts the fetch: results land in products, an empty list is
     * ignored, and errors are only logged.
     */
    private fun initViewModels() {
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)

        val productListModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        productListModel.products.observe(
            this,
            Observer<ArrayList<ProductInfo>> { productList ->
                Logger2.info(TAG, "拉取充值列表成功！")
                if (productList != null && productList.isNotEmpty()) {
                    if (isAlive()) {
                        changeProductInfo(productList)
                    }
                }
            })
        productListModel.errorLiveData.observe(this, Observer<DlThrowable> {
            Logger2.error(TAG, "拉取充值列表失败！code ${it.code}，code=${it.msg}")
        })
        productViewModel = productListModel
        productViewModel?.queryProductList()

        AxisHub.getService(IH5BankPayService::class.java)?.let { h5BankPayService ->
            val disposable = h5BankPayService.getH5PayConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<H5PayConfigBean> { t ->
                    if (t != null) {
                        updateH5PayLayout(t)
                    }
                })
            addDisposable(disposable)
        }

    }

    /**
     * 根据H5支付配置展示或隐藏H5支付入口
     */
    private fun updateH5PayLayout(config: H5PayConfigBean) {
        // Returns early when detached or not added, since requireView would fail without a view.
        if (isDetached || !isAdded) {
            return
        }
        val layout = requireView().findViewById<ConstraintLayout>(R.id.count_down_dialog)
        val layoutParams = layout.layoutParams

        // The Lottie views are looked up again on each call so onDestroyView can cancel the latest
        // ones.
        discountBoxView = requireView().findViewById<View>(R.id.cl_h5_pay_layout)
            .findViewById(R.id.lottie_discount_box)
        sweepView = requireView().findViewById<View>(R.id.cl_h5_pay_layout)
            .findViewById(R.id.lottie_sweep_view)

        // The entrance shows only when all three flags are true. The card then grows to 460dp and
        // both animations start; otherwise it is 400dp with the entrance gone and both animations
        // cancelled.
        if (config.isShowEntrance && config.lackOfBalanceCountdown && inviteMode) {
            requireView().findViewById<View>(R.id.cl_h5_pay_layout).visibility = View.VISIBLE
            layoutParams.height = DisplayUtils.dpToPx(460f)
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10139", "0002")
            if (discountBoxView?.isAnimating == false) {
                discountBoxView?.playAnimation()
            }
            if (sweepView?.isAnimating == false) {
                sweepView?.playAnimation()
            }

        } else {
            layoutParams.height = DisplayUtils.dpToPx(400f)
            requireView().findViewById<View>(R.id.cl_h5_pay_layout).visibility = View.GONE
            discountBoxView?.cancelAnimation()
            sweepView?.cancelAnimation()
        }
        layout.requestLayout()
    }

    /**
     * 监听充值成功回调
     */
    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        Logger2.info(TAG, "onPayProductSuccess message = $message")
        if (isAdded) {
            removeFragment()
        }
    }

    private fun startCountDown() {
        // Any earlier timer is cancelled first, so repeated calls leave one running timer.
        cancelCountDown()
        if (startTimeMillis > 0) {
            countDownTimer = RechargeCountDownTimer(startTimeMillis * 1000, 1000)
            countDownTimer?.start()
        }
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    inner class RechargeCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Removes the fragment only if it is still added and the close button has not handed over
         * to the floating view.
         */
        override fun onFinish() {
            if (isAdded) {
                if (!floatShown) {
                    removeFragment()
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (isAdded) {
                // Rounded, not truncated: the first tick, which arrives right after start, reports
                // about 29,987 ms for a 30-second timer, and 29.987 rounds to 30, so the label
                // starts at 30.
                countDownSeconds =
                    ((millisUntilFinished * 1.0) / 1000).roundToInt()
                val tvTime: TextView =
                    requireView().findViewById(R.id.tv_time)
                tvTime.text = countDownSeconds.toString()
            }
        }
    }
}
