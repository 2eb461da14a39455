/*
 * Shows the filtered gift catalogue from an activity-scoped GiftBarViewModel as swipeable pages of
 * eight gifts, with a row of dot indicators below. Each page is a RecyclerView grid inside an
 * RtlViewPager. Data flows from allGiftLiveData through filterGifts into giftList; initPages then
 * builds one GiftItemAdapter per page, and GiftRecordManager supplies a remembered selection to
 * restore. Tapping a gift moves the highlight across all adapters and publishes the choice on
 * chooseInfoLiveData. If the cached coin balance covers the first price, the tap sends one gift;
 * otherwise it opens the wallet's charge dialog. The coin balance arrives through a listener
 * registered in onCreateView and removed in onDestroyView.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.GiftItemAdapter
import com.selnovel.live.gift.adapter.GiftPagerAdapter
import com.selnovel.live.gift.webpay.GiftRecordManager
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.view.GiftItemDecoration
import com.selnovel.live.gift.view.RtlViewPager
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.AxisHub
import tv.athena.live.utils.DensityUtils

class GiftNormalFragment : BaseFragment() {
    /**
     * Gift currently highlighted; starts null and is set to the first gift or a restored one
     * whenever the list loads, then to each tapped gift.
     */
    var selectedGift : GiftInfo?=null

    /**
     * One dot view per page, rebuilt from scratch by updateIndicators.
     */
    private val indicators :ArrayList<ImageView> = ArrayList<ImageView>()

    private var pageCount = 0

    private var viewPager : RtlViewPager ?= null

    private var indicatorContainer : LinearLayout?=null

    private var pagerAdapter : GiftPagerAdapter? = null

    private var inflater : LayoutInflater? = null

    /**
     * Page and in-page position of the highlighted gift, kept so the previously highlighted cell
     * can be redrawn when the selection moves.
     */
    private var selectedPageIndex = 0

    private var selectedItemIndex = 0

    private var barViewModel : GiftBarViewModel? = null

    /**
     * Last balance reported through coinsListener; it stays 0 until the listener fires, so before
     * that any gift with a positive price opens the charge dialog instead of sending.
     */
    private var coinsBalance : Long = 0

    /**
     * giftList is the filtered catalogue; pageViews and itemAdapters are parallel, with index i
     * holding page i's grid and its adapter, and initPages refills both.
     */
    private val giftList : MutableList<GiftInfo> = ArrayList()
    private val pageViews : MutableList<View> = ArrayList()
    private val itemAdapters : MutableList<GiftItemAdapter> = ArrayList()

    private val coinsListener = object : CoinsChangedListener{
        override fun onChanged(roseBalance: Long) {
            coinsBalance = roseBalance
        }
    }
    companion object {
        private val TAG = GiftNormalFragment::class.java.simpleName
        fun getTag() = TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(GiftResources.layout.layout_gift_normal, null, false)
        // Stored before bindViews because initPages inflates one grid per page with it when the
        // observed list arrives.
        this.inflater = inflater
        bindViews(view)
        registerCoinsListener()
        return view
    }

    private fun registerCoinsListener() {
        // The listener is registered before the balance refresh is requested, so a reply to that
        // request can reach coinsBalance.
        AxisHub.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)
        AxisHub.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger2.info(TAG, "onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        Logger2.info(TAG, "onDetach")
    }

    private fun bindViews(view: View?) {
        viewPager = view?.findViewById(GiftResources.id.vp_gifts)
        indicatorContainer = view?.findViewById(GiftResources.id.ll_indicators)
        observeGiftList()
    }

    private fun observeGiftList() {
        // Scoped to the activity, so the gift list, selection and send calls are shared with
        // anything else using this ViewModel in the same activity; the activity must be attached
        // or the !! throws.
        barViewModel = ViewModelProviders.of(activity!!).get(GiftBarViewModel::class.java)
        // Observing with viewLifecycleOwner ties updates to the current view's lifecycle, so they
        // stop once that view is destroyed.
        barViewModel?.allGiftLiveData?.observe(viewLifecycleOwner, Observer {
            giftList.clear()
            if (it?.giftList != null) {
                giftList.addAll(filterGifts(it.giftList!!))
            }
            Logger2.info(TAG, "load gift size = ${giftList.size}")
            // Nothing is rebuilt or selected when no gift passes the filter.
            if (giftList.size > 0) {
                initPages()
                barViewModel?.enabled
                // Only more than eight gifts means a second page; for example, 9 gifts give 2
                // pages and two dots.
                if (giftList.size > 8) {//多页刷新指示器
                    updateIndicators()
                }
                GiftRecordManager.getInstance().setGiftList(giftList)
                // With no remembered index, or a remembered selection from category 1, the first
                // gift is highlighted and published with category 0 and the flag false; otherwise
                // the remembered position is restored.
                if (GiftRecordManager.getInstance().selectedIndex == -1 || GiftRecordManager.getInstance().categoryIndex == 1) {
                    selectedGift = giftList[0]
                    barViewModel?.chooseInfoLiveData?.setValue(GiftChooseInfo(0, selectedGift, false))//更新首个gift选中
                } else {
                    restoreLastSelection()
                }
            }
        })
    }

    private fun restoreLastSelection(){
        // selectedIndex is used directly as an index into the filtered giftList, so it must be
        // below giftList.size, and pageIndex must name a built page or refreshItem throws.
        if (GiftRecordManager.getInstance().categoryIndex==0&&GiftRecordManager.getInstance().selectedIndex != -1) {
            selectedGift = giftList[GiftRecordManager.getInstance().selectedIndex]
            selectedPageIndex = GiftRecordManager.getInstance().pageIndex
            selectedItemIndex = GiftRecordManager.getInstance().positionInPage
            viewPager?.setCurrentItem(GiftRecordManager.getInstance().pageIndex)
            updateAdapterSelection(selectedPageIndex, selectedItemIndex)
            // Redraws the first cell, which may have been drawn as selected before the restored
            // position was applied, then the restored cell.
            refreshItem(0, 0)
            refreshItem(selectedPageIndex, selectedItemIndex)
            barViewModel?.chooseInfoLiveData?.setValue(GiftChooseInfo(GiftRecordManager.getInstance().categoryIndex, selectedGift, false))
            Logger2.info(TAG, "lastSelectGift:lastGiftIndex -" + GiftRecordManager.getInstance().selectedIndex)
        }
    }

    private fun initPages() {
        var pageGifts: List<GiftInfo>?
        pageViews.clear()
        itemAdapters.clear()
        val rowNums :Int
        // Each page holds 8 gifts on either branch; only the column count below depends on
        // enabled.
        if (barViewModel?.enabled == true) {
            rowNums = 8
        }else{
            rowNums = 8
        }
        // Example: 19 gifts give ceil(19 / 8) = 3 pages.
        pageCount = Math.ceil(giftList.size * 1.0 / rowNums).toInt()
        for (i in 0 until pageCount) {
            // Without a stored inflater this returns before the pager adapter and page listener
            // are set.
            val v = inflater?.inflate(GiftResources.layout.layout_recyclerview, null, false) ?: return
            val gridView = v as RecyclerView
            pageViews.add(gridView)
            // For the last page the end index reduces to giftList.size; with 19 gifts, page 2 gets
            // subList(16, 19) while earlier pages get full slices such as subList(8, 16).
            pageGifts = if (i == pageCount - 1) {//最后一页可能不足8个gift，单独处理
                giftList.subList(i * rowNums, i * rowNums + giftList.size - rowNums * (pageCount - 1))
            } else {
                giftList.subList(i * rowNums, i * rowNums + rowNums)
            }
            val adapter = GiftItemAdapter(pageGifts, 0, i, activity!!,0)
            itemAdapters.add(adapter)
            gridView.adapter = adapter
            adapter.onItemClickListener = (object : GiftItemAdapter.OnItemClickListener {
                override fun onItemClick(gift: GiftInfo, pageIndex: Int, itemIndex: Int, view: View) {
                    // Order matters: all adapters learn the new position first, the old cell is
                    // redrawn while selectedPageIndex and selectedItemIndex still point at it,
                    // then the fields move and the new cell is redrawn.
                    updateAdapterSelection(pageIndex, itemIndex)
                    refreshItem(selectedPageIndex, selectedItemIndex)
                    selectedGift = gift
                    selectedPageIndex = pageIndex
                    selectedItemIndex = itemIndex
                    refreshItem(selectedPageIndex, selectedItemIndex)
                    // Unlike the load path, this publishes the choice with the flag set to true,
                    // and a send is attempted on every tap.
                    barViewModel?.chooseInfoLiveData?.setValue(GiftChooseInfo(0, selectedGift, true))
                    checkAndSendGift()
                }
            })
            val gridLayoutManager :GridLayoutManager
            // Eight columns when enabled, so a full page of 8 gifts fits one row; otherwise four
            // columns give two rows.
            if (barViewModel?.enabled == true) {
                gridLayoutManager = GridLayoutManager(getContext(), 8)
            }else{
                gridLayoutManager = GridLayoutManager(getContext(), 4)
            }
            gridView.layoutManager = gridLayoutManager
            val itemDecoration :GiftItemDecoration
            if (barViewModel?.enabled == true) {
                itemDecoration = GiftItemDecoration(DensityUtils.dpToPx(4f),DensityUtils.dpToPx(1f),8)

            }else{
                itemDecoration = GiftItemDecoration(DensityUtils.dpToPx(4f),DensityUtils.dpToPx(1f),4)
            }
            gridView.addItemDecoration(itemDecoration)
        }
        // A new pager adapter is made for each list update, replacing the previous pages.
        pagerAdapter = GiftPagerAdapter(pageViews)
        viewPager?.adapter = pagerAdapter
        // Clearing first keeps listeners from piling up, one per list update.
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Redraws the dot row so the new page's dot uses the current-page drawable.
                updateIndicators()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    private fun checkAndSendGift(){
        // Price is the first pricing entry's currencyAmount; filterGifts keeps only gifts with at
        // least one pricing entry, though a null selectedGift still yields null here.
        var needCurrency = selectedGift?.pricingList?.get(0)?.currencyAmount
        Logger2.info(TAG,"checkSendGift:need  currency:"+needCurrency )
        // Example: with balance 100, a price of 100 sends; a price of 101 or an unknown price
        // opens the charge dialog.
        if (needCurrency != null && coinsBalance >= needCurrency) {
            // Sends a count of 1 to toUser, which must be set or the !! throws; both outcomes are
            // reported, and success also sets visibleLiveData to true.
            barViewModel?.sendGift(barViewModel?.toUser!!,1,true,selectedGift,object :IGiftRequestCallback<SendGiftResult>{
                override fun onFail(code: Int, failReason: String?) {
                    reportSendResult(false,selectedGift?.propsId?:0)
                }
                override fun onSuccess(result: SendGiftResult?) {
                    barViewModel?.visibleLiveData?.setValue(true)
                    reportSendResult(true,selectedGift?.propsId?:0)
                }
            })
        }else{
            // Passes the required amount, or 0 when it is unknown.
            AxisHub.getService(WalletApi::class.java)?.showBottomChargeCoinsDialog(activity,needCurrency?:0L, 4)
        }
    }

    private fun reportSendResult(isSuccess :Boolean,propsId :Int){
        // Flag 1 marks success and 2 failure; the gift id is sent as a string, 0 when no gift is
        // selected.
        var resultFlag = if (isSuccess) 1 else 2
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10104", "0001", mapOf("key2" to resultFlag ,"key3" to propsId.toString()))
    }

    /**
     * 更新全部Adapter的点击项
     */
    private fun updateAdapterSelection(pageIndex: Int, itemIndex: Int) {
        // Every page's adapter receives the same page and item pair, not only the adapter of the
        // page that holds the item.
        for (adapter in itemAdapters) {
            adapter.updatePosition(pageIndex, itemIndex)
        }
    }

    /**
     * 刷新Adapter指定Item项
     */
    private fun refreshItem(pageIndex: Int, itemIndex: Int) {
        // Payload 0 asks for a partial rebind of the single cell; pageIndex must be below
        // itemAdapters.size.
        itemAdapters[pageIndex].notifyItemChanged(itemIndex, 0)
    }

    /**
     * 更新指示器
     */
    private fun updateIndicators() {
        // Before initPages has set an adapter there are no pages to mark.
        if (pagerAdapter == null) return
        indicatorContainer?.removeAllViews()
        indicators.clear()
        val padding = DensityUtils.dpToPx(4f)
        // One dot per page; if the fragment has no context, the loop adds nothing.
        for (i in 0 until (pagerAdapter?.getCount() ?: 0)) {
            context?.let {
                val indicator = ImageView(it)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                indicator.setPaddingRelative(padding, 0, padding, 0)
                indicator.layoutParams = lp
                indicator.scaleType = ImageView.ScaleType.CENTER
                // The dot at the pager's current item gets the current-page drawable, and the rest
                // get the other one.
                if (viewPager != null && i == viewPager!!.getCurrentItem()) {
                    indicator.setImageResource(GiftResources.drawable.bg_gift_page_current)
                } else {
                    indicator.setImageResource(GiftResources.drawable.bg_gift_page_other)
                }
                indicators.add(indicator)
                indicatorContainer?.addView(indicator)
            }
        }
    }

    private fun filterGifts(gifts: List<GiftInfo>): List<GiftInfo> {
        val res = ArrayList<GiftInfo>()
        for (gift in gifts) {

            // Gifts carrying expand data are logged at error level but are not dropped for it.
            if (gift!= null && gift.expand != null) {
                Logger2.error(TAG, gift.expand.toString())
            }
            // 过滤不可用和不可展示的
            if (!gift.usable || !gift.visible) continue
            // 过滤无售价的
            if (gift.pricingList.size <=0 )  continue
            // 过滤特定用户购买道具
            val pricing = gift.pricingList[0]
            // A first price with userTypeLimit -1 drops the gift; any other value passes, as does
            // a null first entry.
            if (pricing != null && pricing.userTypeLimit == -1) continue
            res.add(gift)
        }
        return res
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clicks and balance changes arriving after the view is destroyed no longer reach this
        // fragment; onCreateView registers the coins listener again.
        for (adapter in itemAdapters) {
            adapter.onItemClickListener = (null)
        }
        AxisHub.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
    }
}
