/*
 * A bottom-anchored dialog that lists coin products so the user can buy enough coins for
 * coinAmount in a given scene. When the view is created it fills the header, starts the product
 * query on ProductViewModel and the H5 pay-config request, and subscribes to PayEvent and
 * H5PayConfigBean on RxBus. showProductList waits until both the products and the config have
 * arrived, then builds the rows for the scene and installs the adapter. Tapping a product locks
 * further taps, shows a spinner and starts a charge through RechargeViewModel. The outcome comes
 * back as a PayEvent, which onPayResult uses to unlock, report, and on success notify the listener
 * and dismiss.
 */
package com.selnovel.live.gift.page

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.RechargeCoinsAdapter
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.ProductItem
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.impl.RevenueFactory
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.selnovel.service.channel.DlThrowable
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.selnovel.live.gift.revenue.RevenueReportUtil
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.live.utils.dp2px
import tv.athena.util.toast.ToastUtil

import tv.athena.revenue.api.pay.IMiddlePayService

class RechargeCoinsDialog : BaseDialog() {

    companion object {
        /**
         * Builds the dialog and sets its values through setters on the new instance, so they must
         * be set before the dialog is shown and its view is created.
         */
        fun newInstance(
            chargeListener: CoinsChargeListener?,
            coinAmount: Long,
            scene: Int
        ): RechargeCoinsDialog {
            val dialog = RechargeCoinsDialog()
            dialog.setChargeListener(chargeListener)
            dialog.setCoinAmount(coinAmount)
            dialog.setScene(scene)
            return dialog
        }
    }

    private var chargeListener: CoinsChargeListener? = null

    private var coinAmount: Long = 0L

    private var scene: Int = 0

    private var adapter: RechargeCoinsAdapter? = null

    private var productViewModel: ProductViewModel? = null

    private var rechargeViewModel: RechargeViewModel? = null

    /**
     * Set true when a product row is tapped and cleared by pay events 1, 2 and 3, so only one
     * charge can run at a time; event 0 leaves it set.
     */
    private var payInProgress: Boolean = false

    /**
     * Created lazily by addDisposable and disposed in onDestroyView.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Row holder of the last tapped product, kept so pay events can hide that row's price spinner.
     */
    private var selectedHolder: RecyclerView.ViewHolder? = null

    /**
     * Product of the last tap, used by the pay-result reports.
     */
    private var pendingItem: ProductItem? = null

    /**
     * showProductList builds the list only once both flags are true, whichever of the two async
     * sources finishes last.
     */
    private var productListReady = false
    private var h5ConfigReady = false

    /**
     * Written only by handleH5Config for scenes 1 and 5, and copied onto the placeholder row when
     * the list is built.
     */
    private var showEntrance = false
    private var productList: List<ProductItem>? = null

    // Description row shown on top of the list when the balance is not enough
    private val placeholderItem: ProductItem = ProductItem(
        0L, 0.0, "", 0, "", ProductInfo(), false, true,
        isDescColorRed = true
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    fun setChargeListener(chargeListener: CoinsChargeListener?) {
        this.chargeListener = chargeListener
    }

    fun getChargeListener(): CoinsChargeListener? {
        return chargeListener
    }

    fun setCoinAmount(amount: Long) {
        coinAmount = amount
    }

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun getScene(): Int {
        return scene
    }

    /**
     * Called from onDestroyView to drop every RxJava subscription this dialog added.
     */
    private fun disposeAll() {
        disposables?.dispose()
    }

    private fun addDisposable(s: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(s)
    }

    /**
     * Chat scenes hide super-coin products; handleH5Config can only turn on the H5 entrance for
     * these two scenes.
     */
    private fun isChatScene(): Boolean = scene == 1 || scene == 5

    private fun showProductList() {
        Logger.debug(
            getLogTag(),
            "onListSuccess isH5PayConfigReady $h5ConfigReady, isProductListReady $productListReady"
        )
        // Runs on every product or config arrival and does nothing until both are in.
        if (!h5ConfigReady || !productListReady) {
            return
        }
        // An empty or missing product list closes the dialog instead of showing an empty sheet.
        if (productList.isNullOrEmpty()) {
            dismiss()
            return
        }

        if (!isAdded || isDetached) {
            return
        }

        val sortedList = mutableListOf<ProductItem>()
        // In the reserve-group scene only the first product that covers coinAmount is shown. For
        // example, coinAmount 300 with destAmounts 100, 500 and 1000 gives only the 500 row; if
        // none is large enough, no adapter is installed.
        if (isReserveGroupScene()) {
            val hasEnoughCoins = productList!!.firstOrNull { it.productInfo.destAmount >= coinAmount }
                ?: return
            sortedList.add(hasEnoughCoins)
        } else {
            // Super-coin products are moved ahead of regular ones, and each group keeps its
            // original order. For example, A, S1, B, S2 becomes S1, S2, A, B. In chat scenes
            // super-coin products are dropped.
            productList!!.forEach {
                if (!it.isSuperCoins) {
                    sortedList.add(it)
                } else if (!isChatScene()) {
                    var index = 0
                    while (index < sortedList.size && sortedList[index].isSuperCoins) {
                        index++
                    }
                    sortedList.add(index, it)
                }
            }
        }

        // The description row is added at index 0 when the wallet service is absent or reports too
        // few coins. Its entrance flag reflects showEntrance at build time only.
        val walletApi = Axis.getService(WalletApi::class.java)
        if (walletApi == null || !walletApi.isCoinsEnough(coinAmount)) {
            placeholderItem.isShowH5PayEntrance = showEntrance
            sortedList.add(0, placeholderItem)
        }

        adapter = RechargeCoinsAdapter(
            activity!!, sortedList
        ).apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ) {
                    // The position indexes sortedList, which includes the description row at 0, so
                    // it matches the adapter's rows.
                    val itemData = sortedList[position]
                    // The description row never starts a charge. It opens H5 bank pay only when
                    // the entrance flag is set, with bizType 5 for scene 1, 4 for scene 5 and 0
                    // otherwise.
                    if (itemData.isDescItem) {
                        if (itemData.isShowH5PayEntrance) {
                            activity?.also {
                                val bizType = if (getScene() == 1) {
                                    5
                                } else if (getScene() == 5) {
                                    4
                                } else {
                                    0
                                }
                                val service =
                                    Axis.getService(IH5BankPayService::class.java)
                                service?.jumpH5BankPay(it, bizType)

                                if (getScene() == 1) {
                                    val reporter = Axis.getService(IEventReporter::class.java)
                                    reporter?.reportEvent("30304", "0001")
                                } else if (getScene() == 5) {
                                    val reporter = Axis.getService(IEventReporter::class.java)
                                    reporter?.reportEvent("14022", "0001")
                                }
                            }
                        }
                        return
                    }
                    // Ignores taps while a charge is pending; the lock is released in onPayResult.
                    if (payInProgress) {
                        return
                    }
                    payInProgress = true
                    // Shows the spinner only on rows that have a price LoadingButton, binding it
                    // to this dialog through the progress-button library first.
                    holder?.itemView?.also {
                        if (it.findViewById<LoadingButton>(R.id.price) != null) {
                            this@RechargeCoinsDialog.bindProgressButton(
                                it.findViewById<LoadingButton>(R.id.price)
                            )
                            it.findViewById<LoadingButton>(R.id.price)
                                .showLoadingProgress()
                        }
                    }
                    reportSelectEvent(itemData)
                    // Stored before the charge starts so onPayResult can find the row and product
                    // when the result arrives.
                    selectedHolder = holder
                    pendingItem = itemData

                    // The charge result is not returned here; it arrives later as a PayEvent
                    // through subscribeEvents.
                    rechargeViewModel?.startCharge(
                        activity, itemData.productInfo,
                        IMiddlePayService.ChargeSource.ROOM_CHARGE
                    )
                }

                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerView.ViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
        }
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.adapter = adapter

        val manager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.layoutManager = manager
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.isNestedScrollingEnabled = false
        // The dp value is converted to pixels for the gap between rows.
        val spaceHeight = 8f.dp2px()
        view?.findViewById<RecyclerView>(R.id.coins_recycler)?.addItemDecoration(
            LinearLayoutSpacesItemDecoration(spaceHeight, 1, true)
        )
    }

    private fun isReserveGroupScene(): Boolean =
        scene == 6

    /**
     * Reporting runs even when the dialog is no longer showing, while spinner and UI updates
     * require isShowing. A null failCode becomes 0 and a null failReason becomes an empty string.
     */
    private fun onPayResult(event: PayEvent) {
        when (event.payEvent) {
            0 -> {
                // State 0 only hides the spinner and keeps payInProgress set.
                if (isShowing()) {
                    selectedHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                }
            }
            1 -> {
                payInProgress = false
                pendingItem?.also {
                    reportPayClick(it)
                }
                if (isShowing()) {
                    selectedHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                    onPaySuccess(event.successResult)
                }
            }
            2 -> {
                payInProgress = false
                pendingItem?.also { it ->
                    reportPayFail(it, event.failCode ?: 0, event.failReason ?: "")
                }
                if (isShowing()) {
                    selectedHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                    onPayFail(event.failCode ?: 0, event.failReason ?: "")
                }
            }
            3 -> {
                payInProgress = false
                if (isShowing()) {
                    selectedHolder?.itemView?.findViewById<LoadingButton>(R.id.price)?.hideLoading()
                }
            }
        }
    }

    private fun subscribeEvents() {
        // Handles only PayEvents whose payProduct is 0, delivered on the main thread.
        addDisposable(RxBus.getDefault().register(PayEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.payProduct == 0) {
                    onPayResult(it)
                }
            })

        // A config posted on the bus updates showEntrance but does not rebuild the list, so the
        // change appears only on the next showProductList call.
        addDisposable(RxBus.getDefault().register(H5PayConfigBean::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != null) {
                    handleH5Config(it)
                }
            })
    }

    /**
     * A failed product query closes the dialog if it is visible.
     */
    private fun onListFail(code: Int, failReason: String?) {
        Logger.info(getLogTag(), "onListFail failReason: $failReason,code:$code")
        if (isShowing()) {
            dismiss()
        }
    }

    private fun reportDialogShow() {
        // Maps the scene to an event id; scenes without an entry, such as 0 and 2, report "0".
        val eid = when (scene) {
            1 -> "10403"
            3 -> "10606"
            4 -> "10120"
            5 -> "14013"
            6 -> "20500"
            else -> "0"
        }
        val reporter = Axis.getService(IEventReporter::class.java)
        reporter?.reportEvent(eid, "0002", null)
    }

    private fun reportDialogClose() {
        // Only scene 6 has its own close event id.
        val eid = when (scene) {
            6 -> "20501"
            else -> "0"
        }
        val reporter = Axis.getService(IEventReporter::class.java)
        reporter?.reportEvent(eid, "0001", null)
    }

    private fun reportSelectEvent(itemData: ProductItem) {
        val eid = when (scene) {
            1 -> "10404"
            3 -> "10607"
            4 -> "10109"
            5 -> "14014"
            6 -> "20502"
            else -> "0"
        }
        val reporter = Axis.getService(IEventReporter::class.java)
        reporter?.reportEvent(
            eid,
            "0001",
            mapOf(Pair("key2", getItemTotal(itemData)))
        )
    }

    private fun reportPayClick(itemData: ProductItem) {
        val eid = when (scene) {
            1 -> "10405"
            3 -> "10608"
            4 -> "10110"
            5 -> "14015"
            6 -> "20503"
            else -> "0"
        }
        val reporter = Axis.getService(IEventReporter::class.java)
        reporter?.reportEvent(
            eid,
            "0003",
            mapOf(Pair("key2", getItemTotal(itemData)))
        )

        RevenueReportUtil.reportKeyEvent(eid)
    }

    private fun reportPayFail(itemData: ProductItem, errCode: Int, errMsg: String) {
        val eid = when (scene) {
            1 -> "10406"
            3 -> "10609"
            4 -> "10111"
            5 -> "14016"
            6 -> "20504"
            else -> "0"
        }
        val reporter = Axis.getService(IEventReporter::class.java)
        reporter?.reportEvent(
            eid,
            "0003",
            mapOf(
                Pair("key2", getItemTotal(itemData)),
                Pair("key3", errCode),
                Pair("key4", errMsg)
            )
        )
    }

    /**
     * Coins reported for a product are its base coins plus any offer the adapter computes. For
     * example, 100 coins with a 20-coin offer gives 120, and with no adapter yet it gives 100.
     */
    private fun getItemTotal(itemData: ProductItem): Long {
        return itemData.coinsCount + (adapter?.calcOffersAmount(itemData) ?: 0L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets the window animation and cancelability before the layout is inflated.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogFragmentAnim
        isCancelable = true
        return inflater.inflate(R.layout.dialog_recharge_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dims the screen behind the sheet to 44 percent, then pins the window to the bottom at
        // full width and a fixed 454dp height.
        window?.setDimAmount(0.44f)

        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = 454f.dp2px()
        window?.attributes = params

        // Replacing the dismiss listener would bypass the fragment's own dismiss handling, so the
        // call is forwarded to onDismiss after notifying the charge listener.
        dialog?.setOnDismissListener {
            getChargeListener()?.onDisMiss()
            this@RechargeCoinsDialog.onDismiss(it)
        }
    }

    private fun bindViews() {
        // The close button notifies the listener, reports the close and then dismisses.
        view?.findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            getChargeListener()?.onDisMiss()
            reportDialogClose()
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_coin)?.text = "$coinAmount"
        // Shows the balance from the wallet service at the time the view is created.
        view?.findViewById<TextView>(R.id.tv_balance_count)?.text = Axis.getService(WalletApi::class.java)?.coinsBalance.toString()

        // Reports the dialog as shown once per view creation.
        reportDialogShow()
        applyTitleByScene()
    }

    /**
     * Sets the header and the description-row text. It must run before showProductList so the
     * placeholder has its text. Scenes 2 and 4 keep the red text set in the constructor, and
     * unlisted scenes leave the description empty.
     */
    private fun applyTitleByScene() {
        when (scene) {
            0 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                placeholderItem.desc = getString(R.string.recharge_to_send_message)
                placeholderItem.isDescColorRed = false
            }
            1,
            5 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                placeholderItem.desc = getString(R.string.recharge_to_chat)
                placeholderItem.isDescColorRed = false
            }
            2 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                placeholderItem.desc = getString(R.string.recharge_to_chat)
            }
            3 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.VISIBLE
                placeholderItem.desc = getString(R.string.recharge_to_gender)
                placeholderItem.isDescColorRed = false
            }
            4 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.INVISIBLE
                placeholderItem.desc = getString(R.string.coin_not_enough)
            }
            6 -> {
                view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_coin)?.visibility = View.INVISIBLE
                placeholderItem.desc = getString(R.string.recharge_to_reserve_group_party)
                placeholderItem.isDescColorRed = false
            }
        }
    }

    private fun initViewModels() {
        // Both ViewModels are scoped to this dialog, so they live as long as it does.
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        // Product updates are ignored while the dialog is not showing. Each ProductInfo is
        // converted to a row item, and an empty result leads showProductList to dismiss.
        productViewModel?.products?.observe(this, Observer<ArrayList<ProductInfo>> {
            if (isShowing()) {
                productList = mutableListOf<ProductItem>().apply {
                    if (it.isNotEmpty()) {
                        it.forEach { info ->
                            add(RevenueFactory.toProductBean(info))
                        }
                    }
                }
                productListReady = true
                showProductList()
            }
        })
        productViewModel?.errorLiveData?.observe(this, Observer<DlThrowable> {
            onListFail(it.code, it.msg)
        })
        // Starts the product query; the result arrives through the observers above.
        productViewModel?.queryProductList()

        val service = Axis.getService(IH5BankPayService::class.java)
        if (service != null) {
            // showProductList depends on this callback to set h5ConfigReady.
            addDisposable(service.getH5PayConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null) {
                        handleH5Config(it)
                    }
                    // Marks the config as ready even when the value is null, so the list still
                    // appears without an H5 entrance.
                    h5ConfigReady = true
                    showProductList()
                })
        }
    }

    /**
     * Notifies the listener before dismissing, while the listener is still set.
     */
    private fun onPaySuccess(result: String?) {
        chargeListener?.onPaySuccess()
        dismiss()
        Logger.info(getLogTag(), "充值成功 result = $result")
    }

    private fun onPayFail(code: Int, failReason: String?) {
        Logger.info(getLogTag(), "onFail code=$code, failReason =$failReason")
        // onPayResult always passes a non-null reason, so the toast and listener call run even
        // when the reason is empty.
        if (failReason != null) {
            AndroidSchedulers.mainThread().scheduleDirect {
                ToastUtil.showToast(failReason)
            }
            chargeListener?.onPayFail(code, failReason)
        }
    }


    /**
     * bindViews runs first so the description text is set before either data source can trigger
     * showProductList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        initViewModels()
        subscribeEvents()
        // Paired with Sly.unSubscribe in onDestroyView.
        Sly.subscribe(this)
    }

    private fun handleH5Config(h5PayConfigBean: H5PayConfigBean) {
        // Ignores configs that arrive after the dialog has left its host.
        if (isDetached || !isAdded) {
            return
        }
        // The entrance needs both the global flag and the scene's own flag; other scenes leave
        // showEntrance false.
        if (scene == 1) {
            showEntrance = h5PayConfigBean.isShowEntrance && h5PayConfigBean.privateInvitePay
            if (showEntrance) {
                val reporter = Axis.getService(IEventReporter::class.java)
                reporter?.reportEvent("30303", "0002")
            }
        } else if (scene == 5) {
            showEntrance = h5PayConfigBean.isShowEntrance && h5PayConfigBean.liveCamPay
            if (showEntrance) {
                val reporter = Axis.getService(IEventReporter::class.java)
                reporter?.reportEvent("14021", "0002")
            }
        }
    }

    /**
     * Clears the listener so late pay events or dismissals cannot reach it. It also stops adapter
     * timers and animations and drops the subscriptions before the view is torn down.
     */
    override fun onDestroyView() {
        chargeListener = null
        Sly.unSubscribe(this)
        adapter?.stopCountdown()
        adapter?.pauseAnimations()
        disposeAll()
        super.onDestroyView()
    }

    /**
     * Tag used by every Logger call in this dialog.
     */
    override fun getLogTag(): String {
        return "RechargeCoinsDialog"
    }
}
