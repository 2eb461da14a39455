/*
 * Runs the VIP purchase screen: three plan slots filled from the product list, an intro pager that
 * scrolls by itself, and a buy button that starts a recharge. onCreate reads the entry source,
 * wires views, creates the view models, subscribes to their LiveData and the pay-event bus, then
 * starts loading. Products arrive through rechargeViewModel.productList into handleProducts and
 * bindVipItem, which fill the slots, select the week slot and request the subscribed-product list.
 * The loading state ends only once both the product query and the intro items are done. Pay
 * results come back as PayEvents that hide the button progress and show a toast and report the
 * outcome.
 */
package com.selnovel.live.gift.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.VipViewPagerAdapter
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.bean.VipProductItem
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.live.gift.event.PaySuccessEvent
import com.selnovel.live.gift.event.UnlockAllResEvent
import com.selnovel.live.gift.impl.RevenueFactory
import com.selnovel.live.gift.view.VipItemView
import com.selnovel.live.gift.viewmodel.SubscriptViewModel
import com.selnovel.live.gift.viewmodel.VipRechargeViewModel
import com.selnovel.live.gift.viewmodel.VipViewModel
import com.selnovel.service.channel.DlThrowable
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.isActivityExist
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import tv.athena.core.axis.AxisHub
import tv.athena.live.utils.DimensionUtil
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.toast.ToastUtil

class VipActivity : BaseActivity() {
    /**
     * The slot whose product is bought and reported; selectItem sets it, and handleProducts picks
     * the week slot by default.
     */
    private var selectedItem: VipItemView? = null
    /**
     * Set asynchronously by the queryVipStatus callback, so it stays false until that answer
     * arrives.
     */
    private var isVip = false //是否是VIP用户
    private val indicatorViews = ArrayList<ImageView>()
    private var vipItemViews = ArrayList<VipItemView>()
    private var vipIntroduceItems = ArrayList<VipIntroduceItem>()
    /**
     * Replaced wholesale by the subscriptItems observer and read only by isSelectedProductInList.
     */
    private var productIds = ArrayList<String>() //订阅列表
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it runs
     * AutoScrollTask.
     */
    private var handler: Handler? = Handler()
    private var autoScrollTask: AutoScrollTask? = null
    /**
     * Entry source from the "from_where" extra; getCurrentVipKey maps it to an intro page, and
     * every report sends it as key3.
     */
    private var fromWhere: Int = 1
    private var vipViewModel: VipViewModel? = null
    private var rechargeViewModel: VipRechargeViewModel? = null
    private var subscriptViewModel: SubscriptViewModel? = null
    /**
     * Each handled product id is appended here and the list is never cleared; the whole list is
     * passed to fetchVipSubscriptList.
     */
    private var productIdList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromWhere = intent.getIntExtra("from_where", 1)
        setContentView(R.layout.activity_vip_layout)
        initViews()
        // The view models must exist before observeData and loadData run, because those reach them
        // through ?. calls that would silently do nothing while they are null.
        initViewModels()
        observeData()
        loadData()
        // Reports that the screen was opened, tagged with its entry source.
        AxisHub.AxisServiceHolder.getService(IEventReporter::class.java)?.reportEvent(
                "10901", "0002",
                mapOf(Pair("key3", fromWhere)))
    }

    /**
     * Compares the selected slot's product id with the subscribed ids; with no selection the id is
     * null, which the String list cannot contain, so the result is false.
     */
    private fun isSelectedProductInList(): Boolean {
        val productId = selectedItem?.vipBean?.productInfo?.productId
        return productIds.contains(productId)
    }

    private fun initViews() {
        with(ImmersionBar.with(this)) {
            statusBarColor(R.color.transparent)
            init()
            init()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // List order is month, week, year; selection and binding look slots up by view id, not by
        // this order.
        vipItemViews.add(findViewById(R.id.month_vip))
        vipItemViews.add(findViewById(R.id.week_vip))
        vipItemViews.add(findViewById(R.id.year_vip))

        vipItemViews.forEach {
            it.setOnClickListener { _ ->
                selectItem(it)
            }
        }
        // Binds the buy button to this activity for progress display before any
        // showLoadingProgress call is made.
        bindProgressButton(findViewById<LoadingButton>(R.id.buy_vip))

        findViewById<LoadingButton>(R.id.buy_vip).setOnClickListener {
            // The two repeat-purchase checks run only while AppConfig2 is not ready. A non-VIP who
            // already holds the selected product, or a renewal in progress, gets a toast and no
            // recharge.
            if (!AppConfig2.isReady) {
                when {
                    !isVip && isSelectedProductInList() -> {
                        ToastUtil.show(R.string.buy_vip_alreasy)
                        return@setOnClickListener
                    }
                    rechargeViewModel?.isVipRenewing == true -> {
                        ToastUtil.show(R.string.buy_vip_alreasy)
                        return@setOnClickListener
                    }
                }
            }
            // This progress is hidden again by onPayEvent for pay events 0 to 3.
            findViewById<LoadingButton>(R.id.buy_vip).showLoadingProgress()
            rechargeViewModel?.recharge(this as Activity, selectedItem?.vipBean?.productInfo,
                    IMiddlePayService.ChargeSource.ROOM_CHARGE)
            AxisHub.AxisServiceHolder.getService(IEventReporter::class.java)?.reportEvent(
                    "10902", "0001",
                    mapOf("key1" to selectedItem?.vipBean?.vipType,
                            "key3" to fromWhere))
        }
    }

    /**
     * Keeps exactly one slot marked as selected, then remembers it for the buy button.
     */
    private fun selectItem(item: VipItemView) {
        vipItemViews.forEach {
            if (it == item) {
                it.setSelect(true)
            } else {
                it.setSelect(false)
            }
        }
        selectedItem = item
    }

    private fun loadData() {
        // Stays visible until refreshIfReady sees both the product query and the intro items
        // finished.
        showLoading()
        vipViewModel?.fetchVipIntroduce()
        rechargeViewModel?.refresh(this)
        if (!AppConfig2.isReady) {
            // Its result drives vipRegisterStatus, which switches the week slot's free option.
            vipViewModel?.checkVipRegister()
        }
        subscriptViewModel?.queryVipStatus(object : QueryVipCallback {
            override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                // Only a non-null status with vip == 1 counts as VIP.
                isVip = vipStatusBean != null && vipStatusBean.vip == 1
            }
        })
    }

    private fun handleProducts(productInfo: List<ProductInfo>?) {
        // A null list binds nothing, but the week slot is still selected and the subscribed-list
        // request still goes out with the ids gathered so far.
        if (productInfo != null) {
            for (item in productInfo) {
                val vipBean = RevenueFactory.toVipBean(item)
                bindVipItem(vipBean)
                productIdList.add(item.productId)
            }
        }
        selectItem(findViewById(R.id.week_vip))
        vipViewModel?.fetchVipSubscriptList(productIdList)
    }

    private fun bindVipItem(bean: VipProductItem) {
        // vipType 1 fills the week slot, 2 the month slot and 3 the year slot; any other type
        // binds nothing.
        when (bean.vipType) {
            1 -> {
                findViewById<VipItemView>(R.id.week_vip).bind(bean)
            }
            2 -> {
                findViewById<VipItemView>(R.id.month_vip).bind(bean)
            }
            3 -> {
                findViewById<VipItemView>(R.id.year_vip).bind(bean)
            }
        }
        // All three slots become visible after any product, even one whose type matched no slot.
        findViewById<VipItemView>(R.id.month_vip).visibility = View.VISIBLE
        findViewById<VipItemView>(R.id.year_vip).visibility = View.VISIBLE
        findViewById<VipItemView>(R.id.week_vip).visibility = View.VISIBLE
    }

    private fun initViewModels() {
        vipViewModel = ViewModelProviders.of(this as FragmentActivity)[VipViewModel::class.java]
        subscriptViewModel = ViewModelProviders.of(this as FragmentActivity)[SubscriptViewModel::class.java]
        rechargeViewModel = ViewModelProviders.of(this as FragmentActivity)[VipRechargeViewModel::class.java].apply {
            // Null or empty lists skip binding, yet refreshIfReady still runs so the loading state
            // can end.
            productList.observe(this@VipActivity, Observer {
                Logger2.debug("VipActivity", "拉取VIP列表成功！")
                it?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                    Logger2.debug("VipActivity", "VIP列表内容：${list}")
                    handleProducts(list)
                }
                refreshIfReady()
            })
            // Failure also goes through refreshIfReady, so loading can end without products once
            // the query is marked done.
            error.observe(this@VipActivity, Observer<DlThrowable> {
                Logger2.info("VipActivity", "拉取VIP列表失败！code = ${it.code}，msg=${it.msg}")
                refreshIfReady()
            })
        }
    }

    private fun refreshIfReady() {
        // Both flags must be true. Whichever callback comes first does nothing; for example, intro
        // loaded with the product query still pending keeps the loading state, and the later
        // product callback dismisses it.
        if (rechargeViewModel?.productQueryDone == true && vipViewModel?.introduceLoaded == true) {
            dismissLoading()
        }
    }

    private fun observeData() {
        vipViewModel?.introduceItems?.observe(this, Observer {
            it?.let {
                // The cast requires the emitted list to be an ArrayList; any other List type
                // throws here.
                vipIntroduceItems = it as ArrayList<VipIntroduceItem>
                refreshIfReady()
                setupViewPager()
            }
        })
        vipViewModel?.subscriptItems?.observe(this, Observer {
            it?.let {
                productIds = it as ArrayList<String>
            }
        })
        vipViewModel?.vipRegisterStatus?.observe(this, Observer {
            // The free option is enabled only for an explicit false; true or null disables it.
            findViewById<VipItemView>(R.id.week_vip).setFreeEnabled(it == false)
        })
        // Only events with payProduct 1 reach onPayEvent, and they are handled on the main thread;
        // the subscription is handed to addDisposable.
        val subscribe: Disposable = RxBus.getDefault().register(PayEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<PayEvent> {
            if (it.payProduct == 1) {
                onPayEvent(it)
            }
        })
        addDisposable(subscribe)
    }

    /**
     * Each emission of intro items builds a new adapter, adds another page listener and posts
     * another AutoScrollTask, whose reference replaces the one held in autoScrollTask.
     */
    private fun setupViewPager() {
        val adapter = VipViewPagerAdapter(supportFragmentManager, vipIntroduceItems)
        findViewById<ViewPager>(R.id.vip_viewpager).setAdapter(adapter)
        findViewById<ViewPager>(R.id.vip_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                updateIndicators(position)
            }
        })
        autoScrollTask = AutoScrollTask()
        // The first automatic page change happens 4000 ms after setup.
        handler?.postDelayed(autoScrollTask, 4000L)
        syncCurrentPage()
    }

    private fun syncCurrentPage() {
        // Opens on the intro page matching the entry source. For example, fromWhere 5 gives
        // "like_me"; if no item has that key, indexOfFirst returns -1 and page 0 is used.
        val selectedIndex = vipIntroduceItems.indexOfFirst {
            it.vipKey == getCurrentVipKey()
        }.takeIf { it >= 0 } ?: 0
        findViewById<ViewPager>(R.id.vip_viewpager).currentItem = selectedIndex
        updateIndicators(selectedIndex)
    }

    private fun getCurrentVipKey(): String {
        // Sources 3 and 4 share "view_private", 2 and 6 share "im_chat", and any unknown source
        // falls back to "logo".
        return when (fromWhere) {
            1 -> "logo"
            2 -> "im_chat"
            3 -> "view_private"
            4 -> "view_private"
            5 -> "like_me"
            6 -> "im_chat"
            7 -> "livecam"
            8 -> "nearby"
            else -> "logo"
        }
    }

    private fun updateIndicators(selectedIndex: Int) {
        // All dots are rebuilt on every page change, one per intro item; an index outside the list
        // leaves every dot unselected.
        findViewById<LinearLayout>(R.id.tab_indicators)?.removeAllViews()
        indicatorViews.clear()
        // Gives each dot 4 dp of padding at its start and end.
        val padding = DimensionUtil.dp2px(4f)
        for (i in 0 until vipIntroduceItems.size) {
            val imageView = ImageView(applicationContext)
            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            imageView.setPaddingRelative(padding, 0, padding, 0)
            imageView.layoutParams = layoutParams
            imageView.scaleType = ImageView.ScaleType.CENTER
            if (i == selectedIndex) {
                imageView.setImageResource(R.drawable.vip_banner_selected)
            } else {
                imageView.setImageResource(R.drawable.vip_banner_unselected)
            }
            indicatorViews.add(imageView)
            findViewById<LinearLayout>(R.id.tab_indicators)?.addView(imageView)
        }
    }

    /**
     * Advances one page every 4000 ms and wraps: with 3 items, page 2 goes to (2 + 1) % 3 = 0. It
     * reposts itself until onDestroy removes it, and stops when there are no items.
     */
    inner class AutoScrollTask : Runnable {
        override fun run() {
            if (vipIntroduceItems.isEmpty()) return
            val nextIndex = (findViewById<ViewPager>(R.id.vip_viewpager).currentItem + 1) %
                    vipIntroduceItems.size
            findViewById<ViewPager>(R.id.vip_viewpager).currentItem = nextIndex
            handler?.postDelayed(this, 4000L)
        }
    }

    companion object {
        fun start(context: Context?, from: Int) {
            // A null context starts nothing; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
            // start the screen.
            context?.let {
                val intent = Intent(context, VipActivity::class.java)
                intent.putExtra("from_where", from)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     *  支付回调
     */
    private fun onPayEvent(event: PayEvent) {
        // Event 0 means pay started, 1 success, 2 failure and 3 order placed; each hides the
        // button progress if the activity still exists, and any other value is ignored.
        when (event.payEvent) {
            0 -> { //支付开始
                Logger2.debug("VipActivity", "支付开始")
                if (isActivityExist()) {
                    findViewById<LoadingButton>(R.id.buy_vip).hideLoading()
                }
            }
            1 -> { //支付成功
                Logger2.info("VipActivity", "payWithProductInfo onSuccess,result=${event.successResult}")
                with(this) {
                    if (isActivityExist()) {
                        findViewById<LoadingButton>(R.id.buy_vip).hideLoading()
                    }
                    ToastUtil.show(R.string.pay_success)
                    // Tells other screens that payment succeeded and that all resources should
                    // unlock.
                    RxBus.getDefault().post(PaySuccessEvent())
                    // A VIP sees every private photo and video.
                    RxBus.getDefault().post(UnlockAllResEvent())
                    AxisHub.AxisServiceHolder.getService(IEventReporter::class.java)?.reportEvent(
                            "10903", "0003",
                            mapOf("key1" to selectedItem?.vipBean?.vipType,
                                    "key3" to fromWhere))
                }
            }
            2 -> { //支付失败
                Logger2.info("VipActivity", "payWithProductInfo onFail,code=${event.failCode}, failReason=${event.failReason}")
                with(this) {
                    if (isActivityExist()) {
                        findViewById<LoadingButton>(R.id.buy_vip).hideLoading()
                    }
                    val failReason = "${getString(R.string.pay_error_else)} ${event.failReason}"
                    // scheduleDirect hands the toast to the main thread through ToastRunnable.
                    AndroidSchedulers.mainThread().scheduleDirect(ToastRunnable(failReason))
                    AxisHub.AxisServiceHolder.getService(IEventReporter::class.java)?.reportEvent(
                            "10904", "0003",
                            mapOf("key1" to (event.failCode ?: 0),
                                    "key2" to (event.failReason ?: ""),
                                    "key3" to fromWhere))
                }
            }
            3 -> { //支付下单
                if (isActivityExist()) {
                    findViewById<LoadingButton>(R.id.buy_vip).hideLoading()
                }
                Logger2.debug("VipActivity", "支付下单成功")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending callback stops the self-reposting scroll so it does not keep
        // running after the activity is destroyed.
        autoScrollTask?.let {
            handler?.removeCallbacks(it)
        }
    }
}
