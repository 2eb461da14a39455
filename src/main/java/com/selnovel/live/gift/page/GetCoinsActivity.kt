/*
 * Shows the coin recharge screen. It loads the user's balance and the product list through view
 * models, lists the products in a RecyclerView, and starts a wallet charge when an item's price
 * button is tapped. Payment progress comes back as PayEvent messages on RxBus. These hide the
 * item's loading button, clear the payingAnim guard and report analytics for the item kept in
 * selectedCoins. When AppConfig2 is not ready, a third-party pay entry may appear, either from a
 * stored flag or from an agency URL fetched over HTTP. Start and end events go out through
 * ServiceMessenger only when a room owner uid above 0 was passed in.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.PayChannels
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.RechargeCoinsAdapter
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.ProductItem
import com.selnovel.live.gift.http.IPayHttpService
import com.selnovel.live.gift.impl.RevenueFactory
import com.selnovel.live.gift.revenue.RevenueReportUtil
import com.selnovel.live.gift.webpay.PayErrorHelper
import com.selnovel.live.gift.webpay.GiftBalanceUtil
import com.selnovel.live.gift.view.GetCoinsHeadView
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.selnovel.service.channel.ServiceMessenger
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.isActivityExist
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import tv.athena.auth.api.TicketUtil
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService
import tv.athena.live.utils.DimensionUtil
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.AppContext
import tv.athena.util.NetworkUtil
import tv.athena.util.crypto.SignUtil
import tv.athena.util.toast.ToastUtil

class GetCoinsActivity : BaseActivity() {
    /**
     * Assigned in initRecyclerView. onProductsLoaded and getCoinsAmount use it, so
     * initRecyclerView must run before either of them, or the lateinit access throws.
     */
    private lateinit var mCoinsListAdapter: RechargeCoinsAdapter
    //充值页面的vm层
    private var rechargeViewModel: RechargeViewModel? = null
    private var walletViewModel: MyWalletViewModel? = null
    private var walletLoaded = false
    /**
     * Holds the balance amount read from the wallet info in initWallet, or 0 when the currency
     * entry is missing; this value is what the header shows.
     */
    private var ownerUid = 0L
    private var productViewModel: ProductViewModel? = null
    /**
     * Guards against starting a second payment. It is set true on an item tap before startPayment
     * and cleared by pay events 1, 2 and 3, but not by event 0.
     */
    private var payingAnim = false
    /**
     * Loading button of the item being paid; every handled pay event calls hideLoading on it.
     */
    private var payBtn: LoadingButton? = null
    /**
     * Item of the most recent startPayment call; success and failure handling use it to refresh
     * products and to build reports.
     */
    private var selectedCoins: ProductItem? = null

    /**
     * Initial backing list handed to the adapter; later product lists go in through setData.
     */
    private val coinsList: ArrayList<ProductItem> = ArrayList()
    /**
     * Source screen code sent as key1 in every report. It defaults to 1 and is replaced from the
     * intent in onCreate.
     */
    private var fromWhere: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.get_coins_layout)
        // View models must exist before initWallet runs, because its calls use safe access and
        // would silently do nothing while the models are still null.
        initViewModels()

        initRecyclerView()

        initWallet()
        subscribePayEvents()
        requestThirdPayUrl()
        // Sends the start event only when the intent carries an owner uid above 0; onDestroy sends
        // the matching end event from the same extra.
        sendRechargeEvent(intent.getLongExtra(KEY_ROOM_OWNER_UID, 0), "recharge_event_start")
        fromWhere = intent.getIntExtra(KEY_FROM_WHERE_TO_COINS, 1)
        Logger2.info(TAG, "uid:" + UidResolver.getUid())
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastUtil.showToast(R.string.gift_network_error_tip)
        }
        // 这里判断下是否有能力显示 Doky 跳转链接
        if (MmkvPreferences.getInstance().getBoolean("show_doky_pay", false)
                && !AppConfig2.isReady()) {
            findViewById<RelativeLayout>(R.id.third_pay).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.third_pay).setOnClickListener {
                openDokyPayWebView()
            }
        }

        // Runs after fromWhere is read from the intent, so the page-enter report carries the
        // caller's value instead of the default 1.
        reportPageEnter()
    }

    private fun subscribePayEvents() {
        // Only events whose payProduct is 0 are handled here. The cast assumes this registration
        // delivers PayEvent objects.
        val payEventObserver = Consumer<Any> {
            val payEvent = it as PayEvent
            if (payEvent.payProduct == 0) {
                handlePayEvent(payEvent)
            }
        }
        // Events are observed on the main thread, so handlePayEvent may touch views; the
        // subscription is handed to addDisposable.
        val disposable = RxBus.getDefault().register(PayEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe(payEventObserver)
        addDisposable(disposable)
    }

    private fun handlePayEvent(payEvent: PayEvent) {
        // Codes, as the logs and handlers show: 0 payment started, 1 success, 2 failure, 3 order
        // placed. Any other code is ignored.
        when (payEvent.payEvent) {
            0 -> {
                // Code 0 hides the spinner but leaves payingAnim set, so item taps stay blocked
                // until a later 1, 2 or 3 event.
                if (isActivityExist()) {
                    payBtn?.hideLoading()
                    Logger2.info(TAG, "支付开始")
                }
            }
            1 -> {
                payingAnim = false
                if (isActivityExist()) {
                    payBtn?.hideLoading()
                    onPaySuccess(payEvent.successResult)
                    // A null selection counts as not super coins. After a super-coins item is
                    // bought, the product list is fetched again.
                    if (selectedCoins?.isSuperCoins ?: false) {
                        refreshProducts()
                    }
                    // Reports the 10302 success event with the item's total coin amount.
                    selectedCoins?.let { showMatchNotification(it) }
                }
            }
            2 -> {
                payingAnim = false
                if (isActivityExist()) {
                    payBtn?.hideLoading()
                    // The toast is posted to the main thread. A missing fail code becomes 0, both
                    // for the message lookup and for the report.
                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                        ToastUtil.showToast(PayErrorHelper.getPayErrorMessage(payEvent.failCode
                                ?: 0))
                    })
                    onPayFail(payEvent.failCode, payEvent.failReason)
                    selectedCoins?.let {
                        reportPayResult(it, payEvent.failCode ?: 0, payEvent.failReason
                                ?: "")
                    }
                }
            }
            3 -> {
                payingAnim = false
                if (isActivityExist()) {
                    payBtn?.hideLoading()
                    Logger2.info(TAG, "支付下单成功")
                }
            }
        }
    }

    private fun reportPageEnter() {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent("10300", "0002", mutableMapOf(
            "key1" to fromWhere))
    }

    /**
     * Reports the success twice: through IEventReporter with the source and coin total, and as a
     * key event through RevenueReportUtil.
     */
    private fun showMatchNotification(item: ProductItem) {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent("10302", "0003", mutableMapOf(
            "key1" to fromWhere,
            "key2" to getCoinsAmount(item)))
        RevenueReportUtil.reportKeyEvent("10302")
    }

    /**
     * Failure report. key3 is the fail code and key4 the reason; handlePayEvent has already turned
     * missing values into 0 and an empty string.
     */
    private fun reportPayResult(item: ProductItem, code: Int, reason: String) {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent("10303", "0003", mutableMapOf(
            "key1" to fromWhere,
            "key2" to getCoinsAmount(item),
            "key3" to code,
            "key4" to reason))
    }

    private fun reportCoinsSelect(item: ProductItem) {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent("10301", "0001", mutableMapOf(
            "key1" to fromWhere,
            "key2" to getCoinsAmount(item)))
    }

    /**
     * Total coins the user gets: the base coins plus the adapter's offer amount. For example, 100
     * base and 20 offer gives 120. Used as key2 in the select, success and failure reports.
     */
    private fun getCoinsAmount(item: ProductItem): Long {
        return item.coinsCount + mCoinsListAdapter.calcOffersAmount(item)
    }

    /**
     * When offline, shows a toast, hides the item's spinner and returns without charging.
     */
    private fun startPayment(item: ProductItem, btn: LoadingButton?) {
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastUtil.showToast(applicationContext.getString(R.string.network_error))
            btn?.hideLoading()
            return
        }
        // Stored before the charge starts, so later pay events can find the button and the item.
        payBtn = btn
        selectedCoins = item
        // The charge is tagged as a wallet charge. reportCoinsSelect runs right after, whatever
        // the charge's later outcome.
        rechargeViewModel?.startCharge(this, item.productInfo, IMiddlePayService.ChargeSource.WALLET_CHARGE)
        reportCoinsSelect(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        sendRechargeEvent(intent.getLongExtra(KEY_ROOM_OWNER_UID, 0), "recharge_event_end")
    }

    private fun sendRechargeEvent(ownerUid: Long, eventType: String) {
        // Without an owner uid the extra reads as 0, so nothing is sent.
        if (ownerUid <= 0) {
            return
        }
        val params = mutableMapOf("targetUid" to ownerUid, "type" to eventType)
        // Sends the target uid and the start or end type as a map to unicastRequest on the
        // callme_common channel.
        ServiceMessenger.sendMap("callme_common", "unicastRequest", params)
    }

    companion object {
        internal const val TAG = "GetCoinsActivity"
        private const val KEY_ROOM_OWNER_UID = "KEY_ROOM_OWNER_UID"
        private const val KEY_FROM_WHERE_TO_COINS = "from_where_to_coins"

        /**
         * Does nothing when context is null. FLAG_ACTIVITY_NEW_TASK lets callers start the screen
         * from a non-activity context.
         */
        fun start(context: Context?, ownerUid: Long? = null, fromWhere: Int) {
            context?.let {
                val intent = Intent(it, GetCoinsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(KEY_FROM_WHERE_TO_COINS, fromWhere)
                // The owner uid is stored only when it differs from the current user's uid, so
                // opening from one's own room sends no recharge events.
                ownerUid?.let { uid ->
                    if (uid != UidResolver.getUid()) {
                        intent.putExtra(KEY_ROOM_OWNER_UID, uid)
                    } else {
                        null
                    }
                } ?: null
                it.startActivity(intent)
            }
        }
    }

    /**
     * True only in debug builds with the laboratory HTTP test switch on; a missing laboratory
     * service counts as off.
     */
    private fun isHttpTestEnv():Boolean{
        return if (!AppContext.isDebug){
            false
        }else{
            AxisHub.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(this) ?: false
        }
    }

    /**
     * Builds a callback URL from the app id and uid, then a login URL from the channel id, login
     * ticket, device id and callback, and opens it in a JS-enabled web view. The test URL and test
     * channel id are used only when isHttpTestEnv is true.
     */
    private fun openDokyPayWebView() {
        var callBackUrl = "https://test.pay.example/dokypay?channel=%d&uid=%d"
        var payChannelId = PayChannels.testChannelId
        if (!isHttpTestEnv()) {
            callBackUrl = "https://pay.example/dokypay?channel=%d&uid=%d"
            payChannelId = PayChannels.channelId
        }

        callBackUrl = String.format(callBackUrl, GiftEnvConfig.appId, UidResolver.getUid())
        var mPayUrl = String.format("https://login.example/lgn/open/otp.do?appid=%d&otp=%s&deviceid=%s&callback=%s",
                payChannelId, TicketUtil.getTicket(), VirtualDevice().getDeviceID(this), URLEncoder.encode(callBackUrl, "UTF-8"))
        AxisHub.getService(IWebViewService::class.java)?.toJSSupportedWebView(this, mPayUrl)
    }

    private fun requestThirdPayUrl() {
        // No request is made when AppConfig2 is ready, the same condition that hides the Doky
        // entry in onCreate.
        if (AppConfig2.isReady()) {
            return
        }
        requestAgencyPayUrl(object : IResult<String> {
            override fun onSuccess(url: String?) {
                Logger2.debug(TAG, "requestThirdPayUrl,onSuccess:$url")
                // The entry is shown only for a non-null URL, and tapping it opens that exact URL.
                url?.let {
                    findViewById<RelativeLayout>(R.id.third_pay).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.third_pay).setOnClickListener {
                        AxisHub.getService(IWebViewService::class.java)?.toJSSupportedWebView(this@GetCoinsActivity, url)
                    }
                }
            }

            override fun onFail(code: Int, failReason: String?) {
                Logger2.debug(TAG, "requestThirdPayUrl,onFail:$code")
            }

        })
    }

    private fun getSimCountryCode(): String {
        val telephonyManager: TelephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Upper-cased SIM country ISO code, or an empty string when the SIM reports none.
        return telephonyManager.simCountryIso?.takeIf { !it.isNullOrEmpty() }?.toUpperCase()
                ?: ""
    }

    /**
     * Fetches the agency pay URL and reports to result on the main thread. If the helper service,
     * its URL or the HTTP service is missing, no request is made and result is never called.
     */
    private fun requestAgencyPayUrl(result: IResult<String>) {
        val paramHelper = AxisHub.getService(IRevenueConstantHelper::class.java)
        val url = paramHelper?.getRegencyPayUrl()
        Logger2.debug(TAG, "getAgencyPayUrl,url:$url")
        val dataJson = JSONObject()
        try {
            dataJson.put("countryCode", IpCountryCodeUtil.getIpSysCountryCode())
            dataJson.put("simCountryCode", getSimCountryCode())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = dataJson.toString()
        // The signature covers the prefix turnover followed by the exact JSON string that is sent,
        // so data must not change after this line.
        val sign = SignUtil.sign(("turnover") + data)
        val ticket = TicketUtil.getTicket("")
        Logger2.info(TAG, "getAgencyPayUrl data=$data")
        Logger2.info(TAG, "ticket isEmpty=${ticket.isNullOrEmpty()}")
        if (url != null) {
            val httpService = AxisHub.getService(IHttpService::class.java)
            val httpResultObservable = httpService?.create(IPayHttpService::class.java)?.getAgencyPayUrl(
                    url, "2001", sign, data, ticket, "1")
            httpResultObservable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    { response ->
                        Logger2.debug(TAG, " getAgencyPayUrl result=$response data=$data")
                        // Success needs code 1 and a non-empty data.url. Every other outcome,
                        // network errors included, calls onFail with code 0.
                        if (response != null && response.code == 1) {
                            response.data?.let {
                                if (!TextUtils.isEmpty(it.url)) {
                                    result.onSuccess(it.url)
                                } else {
                                    result.onFail(0, "getAgencyPayUrl error")
                                }
                            } ?: result.onFail(0, "getAgencyPayUrl error")
                        } else {
                            result.onFail(0, "getAgencyPayUrl error")
                        }
                    },
                    { throwable ->
                        Logger2.error(TAG, "getAgencyPayUrl error", throwable)
                        Logger2.debug(TAG, "getAgencyPayUrl error=${throwable.localizedMessage}")
                        result.onFail(0, "getAgencyPayUrl error")
                    })
        }
    }

    private fun initWallet() {
        walletLoaded = false
        // Each wallet update looks up the currency entry for 2001 and shows its amount in the
        // header, or 0 when the entry is absent; updates after the activity is gone are dropped.
        walletViewModel?.getToInfoLiveData()?.observe(this, Observer<ToInfoResult> {
            if (!isActivityExist()) return@Observer
            it?.let { result ->
                val accountCurrencyInfo = GiftBalanceUtil.findAccountCurrency(result, 2001)
                ownerUid = accountCurrencyInfo?.amount ?: 0
                findViewById<GetCoinsHeadView>(R.id.coinsHeadView).setBalance(ownerUid.toString())
            }
        })
        // Balance and product queries run after the observers are attached. The product result
        // returns through the products observer set in initViewModels.
        walletViewModel?.queryUserBalance()
        refreshProducts()
    }

    private fun refreshProducts() {
        productViewModel?.queryProductList()
    }
    private fun onProductsLoaded(productInfoList: List<ProductInfo>?) {
        if (!productInfoList.isNullOrEmpty()) {
            val goodsList = mutableListOf<ProductItem>()
            for (info in productInfoList) {
                //超值优惠显示在列表的第一个位置
                if (RevenueFactory.toProductBean(info).isSuperCoins) {
                    goodsList.add(0, RevenueFactory.toProductBean(info))
                } else {
                    goodsList.add(RevenueFactory.toProductBean(info))
                }
                // The adapter is updated on every pass with the list built so far; the last call
                // holds the full list.
                updateCoinsAdapter(goodsList)
            }
        } else {
            Logger2.debug(TAG, "productInfoList == null")
        }
    }

    private fun initViewModels() {
        // View models come from ViewModelProviders scoped to this activity, so they survive
        // configuration changes.
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        walletViewModel = ViewModelProviders.of(this).get(MyWalletViewModel::class.java)

        val _productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        _productViewModel.products.observe(this, Observer { productInfoList ->
            Logger2.info(TAG, "拉取充值列表成功！")
            // Empty lists and updates that arrive after the activity is gone are ignored, so the
            // current list stays on screen.
            if (!productInfoList.isNullOrEmpty() && isActivityExist()) {
                Logger2.info(TAG, "充值列表内容：$productInfoList")
                onProductsLoaded(productInfoList)
            }
        })
        // Load errors are only logged, and the list keeps its previous contents.
        _productViewModel.errorLiveData.observe(this, ProductErrorObserver)
        productViewModel = _productViewModel
    }

    private fun updateCoinsAdapter(coins: List<ProductItem>?) {
        mCoinsListAdapter.setData(coins)
    }

    private fun onPaySuccess(result: String?) {
        Logger2.info(TAG, "充值成功 result = $result")
    }

    private fun onPayFail(code: Int?, failReason: String?) {
        Logger2.info(TAG, "onFail code=$code, failReason =$failReason")
    }

    private fun initRecyclerView() {
        mCoinsListAdapter = RechargeCoinsAdapter(applicationContext, this.coinsList)
        mCoinsListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder?.itemView != null) {
                    val payBtn: LoadingButton? = holder.itemView.findViewById(R.id.price)
                    // Taps are ignored when the item has no price button or a payment is already
                    // in progress.
                    if (payBtn != null && !payingAnim) {
                        // Set before the payment starts, so further taps on any item are ignored
                        // until a pay event clears it.
                        payingAnim = true
                        this@GetCoinsActivity.bindProgressButton(holder.itemView.findViewById<LoadingButton>(R.id.price))
                        holder.itemView.findViewById<LoadingButton>(R.id.price)?.showLoadingProgress()
                        val coinsChargeBean = mCoinsListAdapter.getDatas()[position]!!
                        startPayment(coinsChargeBean, holder.itemView.findViewById(R.id.price))
                    }
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        val manager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.coins_recycler).run {
            adapter = mCoinsListAdapter
            layoutManager = manager
            // The list has a fixed size and nested scrolling off; items are spaced 8 dp apart
            // vertically.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(LinearLayoutSpacesItemDecoration(DimensionUtil.dp2px(8f).toInt(), LinearLayoutManager.VERTICAL, true))
        }

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
    }


}
