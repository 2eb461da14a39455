/*
 * Shows a bottom-anchored gift panel whose pager holds one gift page, loads gifts and the wallet
 * balance through two ViewModels, and tracks which gift is selected. The activity-scoped
 * GiftBarViewModel holds the recipient and selected gift and delivers choices through
 * chooseInfoLiveData. The dialog-scoped MyWalletViewModel supplies the balance shown in the
 * header. The lifecycle sets the order: onCreate loads the stored tip time, onViewCreated creates
 * the ViewModels before wiring the pager, and onResume and onDestroy send start and end events
 * when the recipient is another user. onDestroy also saves the selection to GiftRecordManager.
 */
package com.selnovel.live.gift.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.R
import com.selnovel.live.gift.webpay.GiftBalanceUtil
import com.selnovel.live.gift.webpay.GiftRecordManager
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.gift.view.RtlViewPager
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.core.sly.SlyDispatcher
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class GiftBarDialog : BaseDialog() {

    /**
     * Takes the "svga" entry of the selected gift's desc, but only while a gift is selected and
     * the balance is positive; it is never reset to null here.
     */
    private var svgaUrl: String? = null
    private var giftBarViewModel: GiftBarViewModel? = null
    private var myWalletViewModel: MyWalletViewModel? = null
    /**
     * Set when the buy-coins page is opened, so onResume re-queries the balance once after the
     * user returns.
     */
    private var pendingWalletRefresh = false //是否存在等待刷新钱包余额事件

    /**
     * Only chooseInfoLiveData events carrying this position are applied; reset to 0 by
     * clearSelectedPosition and saved in onDestroy.
     */
    private var selectedPosition = 0 //选中礼物的坐标
    private var balance: Long = 0 //余额
    private var currentTime: Long = 0 //当前时间
    private var lastTipShowTime: Long = 0 //上次弹窗显示的时间
    /**
     * 1000 * 60 = 60000 ms, so the stored tip time is refreshed at most once a minute.
     */
    private var tipIntervalMillis = 1000 * 60.toLong() //提示窗显示的间隔
    /**
     * The dialog owns this list, while the pager adapter holds it only weakly; it is emptied in
     * onDestroyView.
     */
    private val fragments: ArrayList<Fragment> = ArrayList() //礼物分类的Fragment
    /**
     * Starts at 1, is replaced by the recorded selectCount on restored choices, and is passed to
     * recordGift on destroy.
     */
    private var giftType = 1 // 礼物类型

    override fun getDialogName(): String {
        return "GiftBarDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (context != null) {
            // Read before onViewCreated so the interval check in setupClickListeners sees it; the
            // default 0 makes the first check pass.
            lastTipShowTime = MmkvPreferences.getInstance().getLong("tipShowTime", 0)
        }
        // Paired with the unregister call in onDestroy.
        SlyDispatcher.register(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger2.info(GiftNormalFragment.getTag(), "GiftBarDialog onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        Logger2.info(GiftNormalFragment.getTag(), "GiftBarDialog onDetach")
    }

    /**
     * 创建Fragment的View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = inflater.inflate(R.layout.layout_gift_bar,container, false)
        return view
    }

    /**
     * 初始化View
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before setupClickListeners, because the buy button and the page listener read
        // giftBarViewModel.
        initViewModels()

        setupClickListeners()
    }

    companion object {
        /**
         * Holds the fragment list through a WeakReference; if the list is collected, getCount
         * reports 0 and getItem throws IllegalArgumentException.
         */
        private class WeakFragmentPagerAdapter(mlistFragment: ArrayList<Fragment>,
                                               fm: FragmentManager
        ) : FragmentPagerAdapter(fm) {
            private val fragmentsRef: WeakReference<ArrayList<Fragment>>
                = WeakReference(mlistFragment)

            override fun getItem(position: Int): Fragment {
                return fragmentsRef.get()?.get(position) ?: throw IllegalArgumentException("fragment is null")
            }

            override fun getCount(): Int {
                return fragmentsRef.get()?.size ?: 0
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return ""
            }
        }
    }

    /**
     * 格式化余额的显示
     */
    private fun formatNumber(num: Long): String {
        // FLOOR truncates instead of rounding, and English symbols force a period separator. For
        // example, 1999 gives 1.999, shown as "1.99K"; 1234567 gives "1.23M"; and 999 stays "999".
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return when {
            num < 1000 -> num.toString()
            num < 1000000 -> decimalFormat.format(num.toDouble() / 1000) + "K"
            num < 1000000000 -> decimalFormat.format(num.toDouble() / 1000000) + "M"
            else -> decimalFormat.format(num.toDouble() / 1000000000) + "B"
        }
    }

    private fun updateSvgaUrl() {
        // Both conditions are needed, so a zero balance keeps the previous svgaUrl.
        if (giftBarViewModel?.selectedGift != null && balance > 0) {
            svgaUrl = giftBarViewModel?.selectedGift?.desc?.optString("svga")
        }
    }

    /**
     * 发送礼物状态消息
     */
    private fun sendGiftEvent(uid: Long, type: String) {
        // Sends the recipient uid as a string together with the event type to the "callme_common"
        // channel as a unicast request.
        val map = mapOf(Pair("targetUid", uid.toString()),
            Pair("type", type))
        ServiceMessenger.sendMap(
            "callme_common",
            "unicastRequest",
            map
        )
    }

    /**
     * Fragment 恢复显示时调用，按需重新刷新钻石的数目
     */
    override fun onResume() {
        super.onResume()

        // The flag is cleared first, so a single return from the buy page triggers only one
        // balance query.
        if (pendingWalletRefresh) {
            pendingWalletRefresh = false

            observeWalletBalance()
        }

        giftBarViewModel?.let {
            val uid = it.toUser?.uid
            // The event is sent only when the recipient uid differs from the current user's uid.
            if (uid != null && uid.toLong() != UidResolver.getUid()) {
                sendGiftEvent(uid.toLong(), "gift_event_start")
            }
        }
    }

    /**
     * 暂停时取消窗口动画
     */
    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onPause() {
        super.onPause()
        // Sets window animations to 0 while the dialog is paused.
        dialog?.window?.setWindowAnimations(0)
    }

    /**
     * 保存上次显示的时间
     */
    private fun saveTipShowTime(currentTime: Long) {
        if (context != null) {
            MmkvPreferences.getInstance().putLong("tipShowTime", currentTime)
        }
    }

    /**
     * 配置Fragment的View的事件
     */
    private fun setupClickListeners() {
        //设置tipShowTime
        currentTime = System.currentTimeMillis()
        var show = false

        val tipIntervalMillis = tipIntervalMillis

        // A strict comparison: a tip stored 30 s ago fails the check, while one stored 61 s ago or
        // never (0) passes and is overwritten with the current time.
        if (currentTime - lastTipShowTime > tipIntervalMillis) {
            //如果时间已过期
            show = true
        }

        if (show) {
            saveTipShowTime(currentTime)
        }

        // 设置ViewPager
        setupViewPager()

        // 点击根布局关闭
        view?.setOnClickListener {
            // Tapping the root layout closes the dialog even if state was already saved.
            dismissAllowingStateLoss()
        }

        // 恢复上次记录的礼物分类
        GiftRecordManager.getInstance().restoreGift()
        // The category stored by restoreGift is reapplied only when it is not -1, which means
        // nothing was recorded.
        if (GiftRecordManager.getInstance().categoryIndex != -1) {
            view?.findViewById<RtlViewPager>(R.id.gift_viewpager)
                ?.setCurrentItem(GiftRecordManager.getInstance().categoryIndex)
        }
        // 购买金币按钮
        view?.findViewById<ConstraintLayout>(R.id.buy_gold)?.setOnClickListener {
            // Set before the activity launches so that the balance is refreshed on the next
            // onResume.
            pendingWalletRefresh = true
            GetCoinsActivity
                .start(context, giftBarViewModel?.toUser?.uid, 1)
        }
    }

    /**
     * 设置ViewPage
     */
    private fun setupViewPager() {
        val giftFragment = GiftNormalFragment()
        fragments.add(giftFragment)

        // With the single page added above this is 0, which ViewPager raises to its minimum of 1.
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.offscreenPageLimit = fragments.size - 1
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.adapter =
            WeakFragmentPagerAdapter(fragments, childFragmentManager)
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Only page 0 reacts: the fragment is cast to GiftNormalFragment, its current
            // selection is pushed into the ViewModel, and the tracked position is reset.
            override fun onPageSelected(position: Int) {
                val fragment = fragments[position]
                when (position) {
                    0 -> {
                        updateSelectedGift((fragment as GiftNormalFragment).selectedGift)
                        clearSelectedPosition()
                    }
                    else -> {
                    }
                }
            }
        })
        clearSelectedPosition()
    }

    /**
     * 清除礼物选中状态
     */
    private fun clearSelectedPosition() {
        selectedPosition = 0
    }

    /**
     * 观察钱包余额的变化
     */
    private fun observeWalletBalance(){
        myWalletViewModel?.queryUserBalance()
        // 监听营收平台返回的钻石数量
        myWalletViewModel?.getToInfoLiveData()?.observe(this as LifecycleOwner, Observer {
            // Changes are ignored unless isActive() is true; a null value skips the text update
            // but still reevaluates svgaUrl.
            if (isActive()) {
                if (null != it) {
                    // 获取钻石的数目
                    val accountCurrencyInfo = GiftBalanceUtil.findAccountCurrency(it, 2001)
                    // The balance comes from the entry GiftBalanceUtil finds for code 2001, or 0
                    // if there is none, before it is formatted with formatNumber.
                    balance = if (null != accountCurrencyInfo) accountCurrencyInfo.amount else 0
                    view?.findViewById<TextView>(R.id.balance)?.text =
                        String.format(getString(R.string.balance),
                            formatNumber(balance))
                    view?.findViewById<Group>(R.id.group_balance)?.visibility = View.VISIBLE
                }
                updateSvgaUrl()
            }
        })
    }

    /**
     * 统一管理ViewModel的创建和监听
     */
    private fun initViewModels(){
        // 使用activity创建，与其他页面共享同一个ViewModel
        giftBarViewModel = ViewModelProviders.of(activity!!).get(GiftBarViewModel::class.java)
        // Scoped to this dialog, so each new dialog gets a fresh wallet ViewModel.
        myWalletViewModel = ViewModelProviders.of(this).get(MyWalletViewModel::class.java)//查询充值的钻余额viewModel

        // enabled is true only in landscape orientation.
        giftBarViewModel?.enabled = isLandscape()

        observeWalletBalance()

        // 加载礼物数据
        giftBarViewModel?.loadAllGift(false)
        giftBarViewModel?.loadPackageGift()

        // 监听礼物选中点击事件
        giftBarViewModel?.chooseInfoLiveData?.observe(this as LifecycleOwner, Observer {
            // Null values, such as the null written in onDestroyView, are skipped, as are choices
            // whose position differs from selectedPosition.
            if (it != null && it.position == selectedPosition) {//判断选中的索引是否和当前的一致
                updateSelectedGift(it.giftInfo)
                // For a restored choice that is not a click and has a recorded selection, giftType
                // is taken from the recorded selectCount.
                if (!it.isClick && GiftRecordManager.getInstance().selectedIndex != -1) {
                    giftType = GiftRecordManager.getInstance().selectCount
                }
            }
        })
        // 收到关闭通知时重置通知并关闭dialog
        giftBarViewModel?.visibleLiveData?.observe(this as LifecycleOwner, Observer {
            if (it == true) {
                // The shared value is reset to false before dismissing, because LiveData would
                // otherwise redeliver true to the next dialog in this activity and close it at
                // once.
                giftBarViewModel?.visibleLiveData?.value = false
                dismiss()
            }
        })
    }

    /**
     * 选中的礼物信息
     */
    private fun updateSelectedGift(gift : GiftInfo?) {
        // Written into the shared ViewModel, where onDestroy reads it back for recordGift.
        giftBarViewModel?.selectedGift = gift
        updateSvgaUrl()
        Logger2.info("GiftBarDialog", "updateGiftDesc,currentSelectedGift:$gift")

        val isBeanGift = gift?.description?.isNotEmpty() == true && "null" != gift.description
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window is bottom-aligned, full width and wraps its content, and a touch outside
        // cancels it.
        val dialog = Dialog(activity!!, R.style.BottomGiftDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window!!
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp
        return dialog
    }

    /**
     *  重写父类的show方法，在这里防止多次添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // The fragment is added only when no fragment has this tag. Commit exceptions are logged
        // instead of thrown, and commitAllowingStateLoss permits adding after state was saved.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                val ft = manager?.beginTransaction()
                ft?.add(this as Fragment, tag)
                ft?.commitAllowingStateLoss()
            }catch (e: IllegalStateException) {
                Logger2.error("GiftBarDialog", "checkFragmentManager IllegalStateException $e")
            }catch (e: Exception){
                Logger2.error("GiftBarDialog", "checkFragmentManager Exception $e")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the shared LiveData stops a later dialog from receiving this dialog's last
        // choice.
        giftBarViewModel?.chooseInfoLiveData?.value = null
        // 清理引用
        fragments.clear()
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.clearOnPageChangeListeners()
        view?.findViewById<RtlViewPager>(R.id.gift_viewpager)?.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        try {
            // 保存上一次选中的类型、位置、礼物
            GiftRecordManager.getInstance().recordGift(selectedPosition, giftBarViewModel?.selectedGift, giftType)
        } catch (e: Exception) {
            Logger2.logException("GiftBarDialog", "recordGiftResult fail", e)
        }

        super.onDestroy()
        SlyDispatcher.unregister(this)

        giftBarViewModel?.let {
            val uid = it.toUser?.uid
            // Mirrors the start event sent in onResume, under the same uid condition.
            if (uid != null && uid.toLong() != UidResolver.getUid()) {
                sendGiftEvent(uid.toLong(), "gift_event_end")
            }
        }
    }

    /**
     * 判断当前是否横屏
     */
    private fun isLandscape(): Boolean {
        val resources: Resources = getResources()
        val config: Configuration = resources.getConfiguration()
        // Only ORIENTATION_LANDSCAPE returns true; portrait and undefined orientations return
        // false.
        when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                return true
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                return false
            }
            else -> {
                return false
            }
        }
    }
}
