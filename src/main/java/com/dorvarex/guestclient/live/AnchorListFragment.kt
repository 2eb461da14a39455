/*
 * Shows a two-column grid of anchors with tag tabs, pull-to-refresh and load-more paging, a
 * recharge button and a dual anchor entry with a one-time hint bubble. Refreshes, load-more, tag
 * changes, deep links and login events all end in requestAnchors. requestAnchors stamps
 * requestTagId and asks the activity-scoped LiveCardViewModel for a page, using filterKey as the
 * cursor. The pageDataEvent observer drops pages for a stale tag, replaces the list when the
 * cursor was empty and appends otherwise, then stores the next cursor. Views and the adapter must
 * exist before observers are registered, and liveCardViewModel must be set before the first
 * request.
 */
package com.dorvarex.guestclient.live

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.WalletApi
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.dorvarex.callme.commonresource.dialog.BubbleDialog
import com.dorvarex.callme.commonresource.entity.EntityMarker
import com.dorvarex.callme.commonresource.event.DeepLinkTabEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.glide.webp.WebpDecoder2
import com.dorvarex.callme.framework.glide.webp.WebpDrawable
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.RtlUtil
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import com.dorvarex.callme.login.event.LoginEvent
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.bean.AnchorTagEntity
import com.dorvarex.guestclient.bean.DualAnchorVo
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.AnchorTagAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.utils.DimenUtils
import com.dorvarex.guestclient.utils.NewGuidControler
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.InputStream
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlinx.android.synthetic.main.fragment_anchor_list.*
import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil

/**
 * Implements IAnchorClickListener for grid item callbacks and OnRefreshLoadMoreListener so
 * refresh_layout calls onRefresh and onLoadMore here.
 */
class AnchorListFragment : BaseImmersionFragment(), IAnchorClickListener, OnRefreshLoadMoreListener {

    private var compositeDisposable: CompositeDisposable? = null
    private var anchorListAdapter: AnchorListAdapter? = null
    private var liveCardViewModel: LiveCardViewModel? = null
    /**
     * Paging cursor: null or empty means the next page replaces the list, otherwise it is
     * appended. It takes data.lastId after each non-null page and is reset to null by refresh, tag
     * change and blank click.
     */
    private var filterKey: String? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Permits one automatic re-request when a page leaves the adapter empty; it is only ever set
     * to true, so this happens at most once per instance.
     */
    private var hasAutoLoaded = false

    /**
     * Handle of the 300 ms delayed hint from maybeShowDualAnchorHint, disposed in onPause so the
     * bubble does not appear after the fragment pauses.
     */
    private var delayedTaskDisposable: Disposable? = null

    private var anchorTagAdapter: AnchorTagAdapter? = null
    /**
     * Name of the selected tag, sent as "key3" in page reports; set to the recommend string in
     * setupAnchorList.
     */
    private var currentTagName: String? = null
    /**
     * Tag from the latest DeepLinkTabEvent, passed to every later loadAnchorList call; nothing
     * here clears it.
     */
    private var anchorTag: String? = null
    /**
     * Outer-edge and inner spacing of grid items; setupAnchorList swaps the two values for RTL
     * layouts.
     */
    private var spacingLarge: Int = DimenUtils.dp2px(10f)
    private var spacingSmall: Int = DimenUtils.dp2px(5f)


    /**
     * Starts true, becomes false when the first tag list arrives, and is set true again only by a
     * refresh on the recommend tab.
     */
    private var forceRefresh = true
    /**
     * After anchorTagEvent, the first entry is the recommend tab with id -1, followed by any
     * server tags; also handed to MoreAnchorTagFragment.
     */
    private val anchorTags = arrayListOf<AnchorTagBean>()


    /**
     * -1 stands for the recommend tab, which is also the id of the first entry in anchorTags.
     */
    private var currentTagId: Int = -1

    // Tag id of the last request; page data for another tag is ignored
    private var requestTagId: Int = currentTagId

    /**
     * Clears the cursor so the response replaces the list; forceRefresh is raised only when the
     * recommend tab is selected.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        filterKey = null
        if(currentTagId == -1){
            forceRefresh = true
        }
        requestAnchors()
    }

    /**
     * Keeps filterKey, so the view model continues after the last id and the observer appends the
     * page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestAnchors()
    }

    /**
     * White status bar, with tv_goddess padded as the title bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .titleBar(tv_goddess)
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.debug("AnchorListFragment", "onCreateView")
        // Registers the WebP decoder with Glide before inflation, so WebpDrawable can be decoded
        // from InputStream once the list starts loading images.
        registerWebpDecoder()
        return inflater.inflate(R.layout.fragment_anchor_list, container, false)
    }

    /**
     * Covers show and hide switches that do not go through onResume: it sends the same page report
     * and rechecks the dual anchor hint.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10010", "0002", mapOf("key2" to NewGuidControler.getGuidType(), "key3" to currentTagName))
            maybeShowDualAnchorHint()
        }
    }

    /**
     * Schedules the hint only when dual anchor data exists, it is open, and the
     * "has_click_dual_anchor" flag is still unset.
     */
    private fun maybeShowDualAnchorHint() {
        liveCardViewModel?.run {
            dualAnchorLiveData?.value?.let {
                if (!MmkvPreferences.getInstance().getBoolean("has_click_dual_anchor", false) && it.isOpen) {
                    delayedTaskDisposable = AndroidSchedulers.mainThread().scheduleDirect({
                        showDualAnchorTips()
                    }, 300, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * setupAnchorList must run first because the observers and the initial load touch the adapter
     * and refresh_layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnchorList()
        subscribeEvents()
        observeViewModel()
    }

    private fun setupAnchorList() {
        // context!! throws if the fragment is not attached; the grid has 2 spans.
        val layoutManager = GridLayoutManager(context!!, 2)
        rv_anchor_list.layoutManager = layoutManager
        anchorListAdapter = AnchorListAdapter(context!!, this)
        // The adapter acts as both the model provider and the size provider for Glide preloading,
        // with up to 100 items preloaded ahead of the scroll.
        val preloader = RecyclerViewPreloader(this, anchorListAdapter!!, anchorListAdapter!!, 100)
        rv_anchor_list.addOnScrollListener(preloader)
        rv_anchor_list.adapter = anchorListAdapter
        currentTagName = AppConfig2.getAppContext().resources.getString(R.string.anchor_recommend)
        // Captured before the RTL swap, so the top and bottom gaps stay at 5dp in both directions.
        val verticalSpacing = spacingSmall

        //if is RTL
        val isRTL = RtlUtil.isRtlLayout()
        // In RTL, position 0 sits on the right, yet isLeftColumn still picks it. After the swap
        // its left (inner) side gets 5dp and its right (outer) side gets 10dp, which mirrors the
        // LTR layout.
        if (isRTL) {
            val temp = spacingSmall
            spacingSmall = spacingLarge
            spacingLarge = temp
        }

        //设置间距
        rv_anchor_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Computes per-item gaps so the outer edges and the space between the two columns both
            // end up at 10dp.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter?.itemCount ?: 0
                // Items that are being removed or lie outside the adapter keep a zero offset.
                if (position == RecyclerView.NO_POSITION) return
                if (position >= itemCount) {
                    return
                }
                // Holds the span size, not an index: 2 means the item fills the whole row.
                val spanIndex = layoutManager.spanSizeLookup.getSpanSize(position)
                var leftSpacing = spacingSmall
                var rightSpacing = leftSpacing
                if (spanIndex == 2) { // 如果是span Banner
                    // Both branches give 10dp, because RTL has swapped the values; a full-row item
                    // gets equal outer margins.
                    leftSpacing = if (isRTL) spacingSmall else spacingLarge
                    rightSpacing = leftSpacing
                } else {
                    // If item 0 has view type 30, column parity is flipped: position 1 becomes a
                    // left item, and positions 3 and 4 become left and right.
                    val hasSpecialHeader = (parent.adapter?.getItemViewType(0) == 30)
                    if (isLeftColumn(position, hasSpecialHeader)) {
                        leftSpacing = spacingLarge
                        rightSpacing = spacingSmall
                    } else if (isRightColumn(position, hasSpecialHeader)) {
                        leftSpacing = spacingSmall
                        rightSpacing = spacingLarge
                    }
                }
                // LTR example without the header: position 2 gets left 10 and right 5, position 3
                // gets left 5 and right 10, so the gap between them is 5+5=10dp.
                outRect.set(leftSpacing, verticalSpacing, rightSpacing, verticalSpacing)
            }

            private fun isLeftColumn(position: Int, promotion: Boolean): Boolean {
                //有推广banner时, 同一行的 position 不同
                return if (promotion) {
                    (position % 2 != 0)
                } else {
                    (position % 2 == 0)
                }
            }

            // Mirrors isLeftColumn. Every position is either odd or even, so one of the two checks
            // always matches in the non-full-row branch.
            private fun isRightColumn(position: Int, promotion: Boolean): Boolean {
                return if (promotion) {
                    (position % 2 == 0)
                } else {
                    (position % 2 != 0)
                }
            }
        })

        // Opens the coin page with argument 1 when a context exists; the event is reported either
        // way.
        iv_recharge.setOnClickListener {
            context?.run {
                AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(this, 1)
            }
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10017", "0001", null)
        }

        refresh_layout.setOnRefreshLoadMoreListener(this)
        // This fragment receives the refresh and load-more callbacks; over-scroll bounce is turned
        // off.
        refresh_layout.setEnableOverScrollBounce(false)
        anchorTagAdapter = AnchorTagAdapter().apply {
            listener = (object : AnchorTagAdapter.IListener {
                override fun onClick(bean: AnchorTagBean?, position: Int) {
                    // Any non-None state, including load-more, blocks tab switching, so a new
                    // tag's request cannot overlap a pending one.
                    if (isRefreshingState()) {
                        ToastUtil.showToast(R.string.on_refresh_hint, 0)
                        return
                    }
                    // The tab moves even when the same tag is tapped again; a reload happens only
                    // when the id changes.
                    recycler_tab_layout.setCurrentItem(position, false)
                    bean?.run {
                        if (currentTagId != this.id) {
                            // The id changes before the refresh. autoRefresh leads to
                            // requestAnchors, which copies the id into requestTagId, so late pages
                            // for the old tag are dropped.
                            currentTagId = bean.id
                            currentTagName = bean.name
                            resetAndRefreshAnchors()
                        }
                    }
                }
            })
        }
        recycler_tab_layout.setTabAdapter(anchorTagAdapter)
        iv_sort_more.setOnClickListener {
            showAllAnchorTagsFragment()
        }
        // Throttled, and it sets the hint flag so the bubble never shows afterwards. When the
        // reservation is already paid, it only shows a toast; otherwise it opens the H5 page.
        iv_dual_anchor_light.setOnClickListener {
            if (ThrottleGate.isThrottled()) {
                return@setOnClickListener
            }
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("20511", "0001", null)
            MmkvPreferences.getInstance().putBoolean("has_click_dual_anchor", true)
            liveCardViewModel?.run {
                dualAnchorLiveData?.value?.let {
                    if (it.doubleAnchorH5Payed) {
                        ToastUtil.showToast(R.string.already_reserved_dual_anchor_tips)
                        return@setOnClickListener
                    }
                }
            }
            openDualAnchorH5Page()

        }
        ImageLoader2.loadResource(iv_dual_anchor, R.drawable.dual_anchor_icon)
    }

    /**
     * Anchors the bubble under iv_dual_anchor. Example: screen y 300, height 80 and a 60px status
     * bar give y=320, and x is the icon's left edge plus 5dp. Closing the bubble opens the H5
     * page, and the flag is set so the bubble appears once.
     */
    private fun showDualAnchorTips() {
        if (isHidden) {
            return
        }
        val screenLocation = IntArray(2)
        iv_dual_anchor.getLocationOnScreen(screenLocation)
        val x = screenLocation.get(0) + DimenUtils.dp2px(5f)
        val y = screenLocation.get(1) + iv_dual_anchor.height - DisplayUtils.statusBarHeight
        val dialog = BubbleDialog.show(iv_dual_anchor.context, x, y, getString(R.string.dual_anchor_tips), 0L)
        dialog.onCloseAction = {
            dialog.dismiss()
            openDualAnchorH5Page()
        }
        dialog.setOnCancelListener { }
        MmkvPreferences.getInstance().putBoolean("has_click_dual_anchor", true)
    }

    /**
     * Does nothing unless the operation service, an H5 url and an attached activity are all
     * present.
     */
    private fun openDualAnchorH5Page() {
        AxisHub.getService(IOperationApi::class.java)?.run {
            liveCardViewModel?.dualAnchorLiveData?.value?.urlH5?.let {
                activity?.let { act ->
                    startUdbWebView(it, act)
                }
            }
        }
    }


    private fun observeViewModel() {
        MmkvPreferences.getInstance().putBoolean("need_get_video_url", false)
        val activity = activity!!
        // The view model comes from the activity's ViewModelProviders, so any other user of that
        // activity scope gets the same instance and the same LiveData.
        val viewModel = ViewModelProviders.of(activity).get(LiveCardViewModel::class.java)
        viewModel.pageDataEvent.observe(this, object : Observer<LivePageData?> {
            override fun onChanged(data: LivePageData?) {
                // Stops work once the fragment has left its host, since the view references below
                // would fail.
                if (!isAdded || isDetached) {
                    return
                }
                // Both spinners stop for every response, including one dropped by the tag check
                // below.
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()

                if (requestTagId != currentTagId) {
                    return
                }
                // A null page clears the list only on a first-page request; a null on load-more
                // keeps the items and the cursor.
                if (data == null) {
                    if (TextUtils.isEmpty(filterKey)) {
                        anchorListAdapter?.setAnchors(null)
                    }
                } else {
                    if (TextUtils.isEmpty(filterKey)) {
                        anchorListAdapter?.setAnchors(data.anchorList)
                    } else {
                        anchorListAdapter?.addAnchors(data.anchorList)
                    }
                    filterKey = data.lastId
                }
                // An empty list disables refresh and load-more; clickBlank turns refresh back on.
                refresh_layout.setEnableRefresh(!anchorListAdapter!!.isEmpty())
                refresh_layout.setEnableLoadMore(!anchorListAdapter!!.isEmpty())

                // The first empty result triggers one silent re-request while the loading dialog
                // stays open. Any other outcome closes the dialog, fetches dual anchor info and
                // shows the list.
                if (anchorListAdapter!!.isEmpty() && !hasAutoLoaded) {
                    hasAutoLoaded = true
                    requestAnchors()
                } else {
                    dismissLoadingDialog()
                    liveCardViewModel?.requestDualAnchorInfo()
                    rv_anchor_list.visibility = View.VISIBLE
                }
            }
        })
        viewModel.anchorTagEvent.observe(this, object : Observer<AnchorTagEntity> {
            override fun onChanged(tagEntity: AnchorTagEntity?) {
                if(isDetached || !isAdded){
                    return
                }
                // The recommend tab (-1) is always rebuilt as the first entry. iv_sort_more is
                // visible only when the server sent at least one tag.
                forceRefresh = false
                anchorTags.clear()
                anchorTags.add(AnchorTagBean(-1, resources.getString(R.string.anchor_recommend)))
                if (tagEntity?.list != null && !tagEntity.list.isEmpty()) {
                    anchorTags.addAll(tagEntity.list)
                    iv_sort_more.visibility = View.VISIBLE
                } else {
                    iv_sort_more.visibility = View.GONE
                }
                anchorTagAdapter?.tags = anchorTags
                anchorTagAdapter?.notifyDataSetChanged()
            }

        })
        // Selection from the all-tags overlay: the overlay is always removed first, and then the
        // same refresh guard as a tab click applies.
        viewModel.tagSelectLiveData.observe(this, object : Observer<Pair<AnchorTagBean?, Int>?> {
            override fun onChanged(pair: Pair<AnchorTagBean?, Int>?) {
                hideAllAnchorTagsFragment()
                if (isRefreshingState()) {
                    ToastUtil.showToast(R.string.on_refresh_hint, 0)
                    return
                }
                pair?.run {
                    if (first?.id == currentTagId) {
                        return
                    }
                    // If the bean is null, the id is kept but the name becomes "" and a refresh
                    // still runs.
                    currentTagId = first?.id ?: currentTagId
                    currentTagName = first?.name ?: ""
                    recycler_tab_layout.setCurrentItem(second)
                    resetAndRefreshAnchors()
                }
            }
        })
        // A true value closes the all-tags overlay.
        viewModel.likeLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(like: Boolean?) {
                if (like == true) {
                    hideAllAnchorTagsFragment()
                }
            }
        })
        // The key must match the current tab. For example, tag 7 matches "goddess_7", while the
        // recommend tab matches recommendKey; a null banner is ignored.
        viewModel.promotionLiveData.observe(this, Observer { pair ->
            if (pair.first == "goddess_" + currentTagId
                    || (currentTagId == -1 && pair.first == viewModel.recommendKey)) {
                pair.second?.let { anchorListAdapter?.updateBanner(it) }
            }
        })
        // Scrolls to the top only when there are items and no refresh or load-more is in progress.
        viewModel.refreshEvent.observe(this, object : Observer<Boolean?> {
            override fun onChanged(refresh: Boolean?) {
                if (refresh == true) {
                    if (anchorListAdapter != null && !anchorListAdapter!!.isEmpty() && !isRefreshingState()) {
                        rv_anchor_list.scrollToPosition(0)
                    }
                }
            }
        })
        viewModel.dualAnchorLiveData.observe(this, object : Observer<DualAnchorVo?> {
            override fun onChanged(vo: DualAnchorVo?) {
                // Both icons are shown only when the data says open. The hint is posted to the
                // main thread and then checked against the flag again before showing.
                if (vo?.isOpen == true) {
                    iv_dual_anchor_light.visibility = View.VISIBLE
                    iv_dual_anchor.visibility = View.VISIBLE
                    AndroidSchedulers.mainThread().scheduleDirect {
                        if (!MmkvPreferences.getInstance().getBoolean("has_click_dual_anchor", false)) {
                            showDualAnchorTips()
                        }
                    }
                } else {
                    iv_dual_anchor_light.visibility = View.GONE
                    iv_dual_anchor.visibility = View.GONE
                }
            }
        })
        // Set only after every observer is registered and before the initial load, because
        // requestAnchors does nothing while this is null.
        liveCardViewModel = viewModel

        // If a DeepLinkTabEvent is still stored as sticky, the default load with its dialog is
        // skipped and all sticky events are cleared.
        if (RxBus.getDefault().getStickyEvent(DeepLinkTabEvent::class.java) == null) {
            showLoadingAndLoad()
        } else {
            RxBus.getDefault().removeStickyEvent(DeepLinkTabEvent::class.java)
            RxBus.getDefault().removeAllStickyEvents()
        }
        reportNewUser()
    }

    private fun subscribeEvents() {
        Logger2.info("AnchorListFragment", "initEvent")
        // All three subscriptions deliver on the main thread and are handed to addDisposable.
        addDisposable(RxBus.getDefault().register(DeepLinkTabEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { deepLinkTabEvent: DeepLinkTabEvent ->
                    Logger2.info("AnchorListFragment", "DeepLinkTabEvent deepLinkPara " + deepLinkTabEvent.anchorTag)
                    // Stored before the attach check, so a later request still carries the deep
                    // link tag.
                    anchorTag = deepLinkTabEvent.anchorTag
                    if (isDetached || !isAdded) {
                        return@subscribe
                    }
                    Logger2.info("AnchorListFragment", "DeepLinkTabEvent refreshDataForCategory with deepLinkPara")
                    // Moves to the recommend tab only if tags have been loaded.
                    if (anchorTags.size > 0) {
                        recycler_tab_layout.setCurrentItem(0)
                    }
                    currentTagId = -1
                    currentTagName = AppConfig2.getAppContext().resources.getString(R.string.anchor_recommend)
                    // onRefresh is called directly, so the cursor resets and, with currentTagId at
                    // -1, forceRefresh becomes true.
                    onRefresh(refresh_layout)
                    RxBus.getDefault().removeStickyEvent(DeepLinkTabEvent::class.java)
                    RxBus.getDefault().removeAllStickyEvents()
                })

        addDisposable(RxBus.getDefault().register(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { requestAnchors() })
        addDisposable(RxBus.getDefault().register(EntityMarker::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each EntityMarker event re-fetches dual anchor info.
                    liveCardViewModel?.requestDualAnchorInfo()
                })
    }

    private fun registerWebpDecoder(){
        context?.run {
            val decoder = WebpDecoder2(this)
            context?.run {
                Glide.get(this).registry.append(InputStream::class.java, WebpDrawable::class.java, decoder)
            }
        }
    }

    /**
     * Sends the same page report as onHiddenChanged, with the guide type and the current tag name.
     */
    override fun onResume() {
        Logger2.debug("AnchorListFragment", "onResume")
        super.onResume()
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10010", "0002", mapOf("key2" to NewGuidControler.getGuidType(), "key3" to currentTagName))
        maybeShowDualAnchorHint()
    }

    /**
     * The preference defaults to true, so the event is sent on the first call only and the stored
     * false suppresses it afterwards.
     */
    private fun reportNewUser() {
        if (MmkvPreferences.getInstance().getBoolean("key_report_new_user", true)) {
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("30001", "0003", null)
            MmkvPreferences.getInstance().putBoolean("key_report_new_user", false)
        }

    }

    /**
     * Adds the overlay into fl_anchor_tag under the tag that hideAllAnchorTagsFragment searches
     * for; without an adapter it falls back to the recommend id -1.
     */
    private fun showAllAnchorTagsFragment() {
        val checkedId = anchorTagAdapter?.getCheckedId() ?: -1
        val fragment = MoreAnchorTagFragment.newInstance(checkedId, anchorTags)
        childFragmentManager.beginTransaction().add(R.id.fl_anchor_tag, fragment, "AllAnchorTagFragment").commitNowAllowingStateLoss()
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10020", "0002", HashMap<String, Any>())

    }

    private fun hideAllAnchorTagsFragment() {
        childFragmentManager.findFragmentByTag("AllAnchorTagFragment")?.run {
            // commitNowAllowingStateLoss removes the overlay synchronously, even after the state
            // has been saved.
            childFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
    }

    override fun onPause() {
        Logger2.debug("AnchorListFragment", "onPause")
        super.onPause()
        // Disposes the RxBus subscriptions and any pending delayed hint when the fragment pauses.
        compositeDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        delayedTaskDisposable?.run {
            dispose()
        }
    }

    private fun showLoadingAndLoad() {
        showLoadingDialog()
        requestAnchors()
    }

    companion object {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for request code 123 closes the loading dialog.
        if (requestCode == 123) {
            dismissLoadingDialog()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog is built once and reused. It cannot be closed by touching outside, and a key
     * press in it finishes the host activity.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .build()
            loadingDialog?.setOnKeyDownListener(object : OnKeyDownListener {
                override fun onKeyDown(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?) {
                    activity?.finish()
                }

            })
        }
        if (loadingDialog?.isShowing() == false) {
            loadingDialog?.show(this)
        }
    }


    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Records which tag this request belongs to, so the observer can reject pages for a different
     * tag.
     */
    private fun requestAnchors() {
        requestTagId = currentTagId
        liveCardViewModel?.loadAnchorList(filterKey, currentTagId, anchorTag, forceRefresh)
    }

    override fun clickAnchor(position: Int, bean: AnchorBean) {
        AxisHub.getService(IPersonalPageService::class.java)?.run {
            // context!! requires the fragment to be attached when an item is tapped.
            toPersonalPage(context!!, bean.uid, bean.status)
        }
    }

    /**
     * Same steps as resetAndRefreshAnchors. It re-enables refresh, which an empty list disabled,
     * and autoRefresh then drives onRefresh.
     */
    override fun clickBlank() {
        filterKey = null
        refresh_layout.setEnableRefresh(true)
        refresh_layout.autoRefresh()
    }

    private fun resetAndRefreshAnchors() {
        filterKey = null
        refresh_layout.setEnableRefresh(true)
        refresh_layout.autoRefresh()
    }

    /**
     * Any state other than None counts, including load-more in progress.
     */
    private fun isRefreshingState(): Boolean {
        return refresh_layout.state != RefreshState.None
    }

}
