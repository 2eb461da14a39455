/*
 * Shows recommended users as a stack of swipeable cards, each with its own video, along with a
 * camera preview, a guide overlay and a countdown. requestCardData sends the saved paging cursor
 * through ServiceMessenger. ChannelCallback parses the reply with Gson into CardPageData, and
 * applyPageData then bindCardData merge it into cardUsers and the adapter. A swipe reaches the
 * OnSwipeListener: a right swipe likes the user through the shared LiveCardViewModel, and a new
 * page is fetched once two or fewer cards remain. Video, camera and events stay blocked by
 * isInitial until the view model's flagEvent fires, and are gated afterwards by isHidden and
 * userVisibleHint.
 */
package com.dorvarex.guestclient.live

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.commonresource.util.SoundPlayer
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.live.adapter.CardPageData
import com.dorvarex.guestclient.live.adapter.CardUserAdapter
import com.dorvarex.guestclient.live.adapter.CardUserBean
import com.dorvarex.guestclient.live.adapter.CardUserVH
import com.dorvarex.guestclient.live.swipelib.CardItemTouchHelperCallback
import com.dorvarex.guestclient.live.swipelib.CardLayoutManager
import com.dorvarex.guestclient.live.swipelib.OnSwipeListener
import com.dorvarex.guestclient.live.view.CardPageView
import com.dorvarex.guestclient.live.view.ICardPageViewListener
import com.dorvarex.guestclient.live.view.ProgressView
import com.dorvarex.guestclient.live.view.UserLiveGuideView
import com.dorvarex.guestclient.utils.CountHelper
import com.dorvarex.guestclient.utils.IVideoCountListener
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.otaliastudios.cameraview.CameraView
import com.ysbing.ypermission.PermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.AppContext

/**
 * The fragment receives VIP changes, card-page actions and countdown completion through the
 * interfaces it implements. cardUsers is handed to CardItemTouchHelperCallback by reference, so
 * the code clears and refills that same list object rather than replacing it, and both sides keep
 * seeing the same cards. swipeExtend is the paging cursor; it is persisted in MMKV and survives
 * across sessions. isLoading allows at most one recommend request at a time.
 */
class CardUserFragment : BaseImmersionFragment(), VipChangedListener, ICardPageViewListener,
    IVideoCountListener {

    /**
     * The soundpool mgr
     */
    private val soundPoolMgr by lazy { SoundPlayer.getInstance() }

    /**
     * The Adapter.
     */
    private var adapter: CardUserAdapter? = null

    /**
     * The Current position.
     */
    private var currentPosition = 0

    /**
     * The View model.
     */
    private var viewModel: LiveCardViewModel? = null

    /**
     * The Is loading.
     */
    private var isLoading = false

    /**
     * The Is anchor pending.
     */
    private var isAnchorPending = false

    /**
     * The Empty retried.
     */
    private var emptyRetried = false

    /**
     * The Is hidden.
     */
    private var isHidden = false

    /**
     * The Count helper.
     */
    private var countHelper: CountHelper? = null

    /**
     * The Item touch helper.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * The Card layout manager.
     */
    private lateinit var cardLayoutManager: CardLayoutManager

    /**
     * The Card callback.
     */
    private lateinit var cardCallback: CardItemTouchHelperCallback<CardUserBean>

    /**
     * The Is vip.
     */
    private var isVip = false

    /**
     * The Hide guide disposable.
     */
    private var hideGuideDisposable: Disposable? = null

    /**
     * The Vibrator.
     */
    private var vibrator: Vibrator? = null

    /**
     * The Music disposable.
     */
    private var musicDisposable: Disposable? = null

    /**
     * The Card users.
     */
    private var cardUsers = arrayListOf<CardUserBean>()

    /**
     * The Swipe extend.
     */
    private var swipeExtend = ""

    /**
     * The Is initial.
     */
    private var isInitial = true

    /**
     * The Is show video preview.
     */
    private var isShowVideoPreview = true

    /**
     * Init immersion bar.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Black status bar and transparent navigation bar, applied after the base immersion setup.
        ImmersionBar.with(this).statusBarColor(AppResources.color.black)
            .navigationBarColor(AppResources.color.transparent).init()
    }

    /**
     * On create view view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.layout.fragment_card_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guide overlay is shown right away and stays until the first response reaches
        // applyPageData, which calls hideGuide.
        initViews()
        showGuideFragment()
    }

    /**
     * Init views.
     */
    private fun initViews() {
        initCardList()
        initObservers()
        // The UID label is optional in the layout, hence the safe call.
        requireView().findViewById<TextView>(AppResources.id.client_uid)?.run {
            text = "UID:" + UidResolver.getUid()
        }
        requireView().findViewById<ImageView>(AppResources.id.iv_call_history).setOnClickListener {
            context?.let {
                CallRecordActivity.start(it)
            }
            AxisHub.getService(IEventReporter::class.java)
                ?.reportEvent("10016", "0001", null)
        }
        requireView().findViewById<ImageView>(AppResources.id.iv_help).setOnClickListener {
            context?.let {
                ContactUsActivity.start(it)
            }
            AxisHub.getService(IEventReporter::class.java)
                ?.reportEvent("10018", "0001", null)
        }
        requireView().findViewById<ImageView>(AppResources.id.iv_golds).setOnClickListener {
            context?.let {
                AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(it, 1)
            }
            AxisHub.getService(IEventReporter::class.java)
                ?.reportEvent("10017", "0001", null)
        }
        // Tapping the guide hides it and stops its animations. Video starts only if cards have
        // already loaded, and the guide_show preference is stored as false.
        requireView().findViewById<UserLiveGuideView>(AppResources.id.guide_view).setOnClickListener {
            it.visibility = View.GONE
            requireView().findViewById<UserLiveGuideView>(AppResources.id.guide_view).cancelAnimations()
            if (cardUsers.size > 0) {
                playPageVideo()
            }
            MmkvPreferences.getInstance().putBoolean("guide_show", false)
        }
        requireView().findViewById<ConstraintLayout>(AppResources.id.cl_empty).setOnClickListener {
            refreshData()
        }
        // Debug builds show a developer-centre button and a UID test label, both hidden otherwise.
        if (AppContext.debuggable) {
            requireView().findViewById<Button>(AppResources.id.start_dev_center).visibility =
                View.VISIBLE
            requireView().findViewById<Button>(AppResources.id.start_dev_center).setOnClickListener {
                AxisHub.getService(ILaboratoryService::class.java)
                    ?.actionStart(requireContext())
            }
            requireView().findViewById<TextView>(AppResources.id.user_uid_test).visibility =
                View.VISIBLE
        }
    }

    private fun showGuideFragment() {
        // An existing guide fragment is found by tag and shown again, so repeated refreshes never
        // stack more than one copy. commitAllowingStateLoss lets this run even after the state has
        // been saved.
        val fragment = childFragmentManager.findFragmentByTag("CardGuideFragment")
        if (fragment != null) {
            childFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        } else {
            val guideFragment = CardGuideFragment()
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(AppResources.id.fl_guide, guideFragment, "CardGuideFragment")
                .commitAllowingStateLoss()
        }
        requireView().findViewById<FrameLayout>(AppResources.id.fl_guide).visibility = View.VISIBLE
    }

    private fun hideGuide() {
        // Any earlier pending hide is cancelled so two timers never race on the container.
        hideGuideDisposable?.dispose()
        val fragment = childFragmentManager.findFragmentByTag("CardGuideFragment")
        if (fragment != null) {
            // The fragment is hidden with the exit animation. The container itself is hidden 800
            // ms later so the animation can finish on screen, and the delayed runnable checks
            // isAdded because the fragment may be gone by then.
            childFragmentManager.beginTransaction().setCustomAnimations(
                0,
                AppResources.anim.card_user_fragment_exit
            ).hide(fragment).commitAllowingStateLoss()
        }
        if (requireView().findViewById<FrameLayout>(AppResources.id.fl_guide).visibility == View.VISIBLE) {
            hideGuideDisposable =
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    if (!isDetached && isAdded) {
                        requireView().findViewById<FrameLayout>(AppResources.id.fl_guide).visibility = View.GONE
                    }
                }, 800, TimeUnit.MILLISECONDS)
        }

    }

    /**
     * Called from onDestroyView, so the guide fragment is fully removed rather than just hidden.
     */
    private fun removeGuideFragment() {
        val fragment = childFragmentManager.findFragmentByTag("CardGuideFragment")
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        requireView().findViewById<FrameLayout>(AppResources.id.fl_guide).visibility = View.GONE
    }

    /**
     * Init observers.
     */
    private fun initObservers() {
        // The cursor is restored before any request, so the first fetch continues from the last
        // saved page; an absent key gives an empty cursor, meaning a fresh page.
        context?.let {
            MmkvPreferences.getInstance().init(it)
            swipeExtend = MmkvPreferences.getInstance().getString("key_card_swipe_extend", "") ?: ""
        }
        registerVipListener()
        // The view model is scoped to the host activity, so its events and likes are shared with
        // that activity. activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(LiveCardViewModel::class.java).apply {
            // Any anchor event clears isAnchorPending. The report event is sent only for a
            // non-null bean while the fragment is not hidden.
            anchorEvent.observe(viewLifecycleOwner, Observer { anchorBean ->
                isAnchorPending = false
                anchorBean?.let {
                    if (!isHidden) {
                        AxisHub.getService(IEventReporter::class.java)
                            ?.reportEvent("10020", "0001", null)
                    }

                }
            })
            // The first emission ends the initial phase whatever its value, which unblocks
            // onResume and onHiddenChanged. Only a true value loads data and opens the camera. The
            // lambda parameter shadows the field, hence the qualified this@ assignment.
            flagEvent.observe(viewLifecycleOwner, Observer { isInitial ->
                this@CardUserFragment.isInitial = false
                if (isInitial==true) {
                    refreshData()
                    showCameraPreview()
                }
            })
        }
        // Previews are shown if today's preview count still allows it or the user is VIP. Later
        // changes go through updatePreviewFlag.
        isShowVideoPreview =
                VideoPreviewCounter.isPreviewAllowedToday() || isVip
        // VIP state pushed over RxBus is handled on the main thread; vip == 1 counts as VIP, and
        // updates are ignored once the fragment is detached.
        addDisposable(RxBus.getDefault().register(VipServerStateChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isDetached && isAdded) {
                    isVip = it.vip == 1
                    Logger2.info(
                        "CardUserFragment",
                        "RxBus subscribe VipServerStateChangeEvent$it isVip $isVip"
                    )
                    updatePreviewFlag()
                }
            }
        )
        Logger2.info("CardUserFragment", "local user uid ${UidResolver.getUid()}, isShowVideoPreview $isShowVideoPreview")
        requireView().findViewById<TextView>(AppResources.id.user_uid_test).text = "user=> ${UidResolver.getUid()}"
    }

    override fun onChanged(isVip: Boolean) {
        updateVipState(isVip)
    }

    private fun registerVipListener() {
        // The listener is registered before the status refresh is requested, so the refreshed
        // value can come back through onChanged.
        AxisHub.getService(WalletApi::class.java)?.registerVipChangedListener(this)
        AxisHub.getService(WalletApi::class.java)?.updateVipStatus()
    }

    private fun updateVipState(b: Boolean) {
        // Late VIP callbacks after detach are dropped so they never touch the adapter.
        if (isDetached || !isAdded) {
            return
        }
        isVip = b
        Logger2.info("CardUserFragment", "initData isSubscriptValid isVip => $b")
        updatePreviewFlag()
    }

    /**
     * Init card list.
     */
    private fun initCardList() {
        // The vibrator may be null; every use goes through a safe call.
        vibrator = AppConfig2.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        val likeColor = AppConfig2.getAppContext().resources.getColor(AppResources.color.like_color)
        val passColor = AppConfig2.getAppContext().resources.getColor(AppResources.color.pass_color)
        countHelper = CountHelper(
            requireView().findViewById<ProgressView>(AppResources.id.progress_view),
            this
        )
        adapter = CardUserAdapter(this)
        requireView().findViewById<RecyclerView>(AppResources.id.rv_card).adapter = adapter
        // The callback receives the adapter and the live cardUsers list, and notifies the listener
        // set below on every swipe.
        cardCallback = CardItemTouchHelperCallback(adapter!!, cardUsers)
        cardCallback.listener = object : OnSwipeListener<CardUserBean> {
            override fun onSwiped(vh: RecyclerView.ViewHolder?, bean: CardUserBean?, direction: Int, byUser: Boolean) {
                // The like, pass and hint overlays are reset on the swiped card so a reused view
                // holder does not show stale tint.
                if (vh is CardUserVH) {
                    vh.cardView?.findViewById<ConstraintLayout>(AppResources.id.cl_swipe_hint)?.alpha = 0f
                    vh.cardView?.findViewById<TextView>(AppResources.id.tv_like)?.alpha = 0f
                    vh.cardView?.findViewById<TextView>(AppResources.id.tv_pass)?.alpha = 0f
                }
                // A right swipe likes the user through the view model. An up swipe only records an
                // event, and only when the user made it, not when it was triggered in code.
                if (direction == ItemTouchHelper.RIGHT) {
                    bean?.run {
                        viewModel?.likeUser(bean.uid)
                        trackEvent(
                            "14006", "0001",
                            mapOf(Pair("key1", bean.uid))
                        )
                    }
                } else if (direction == ItemTouchHelper.UP) {
                    Logger2.info(
                        "OnSwipeListener",
                        "isByUser $byUser"
                    )
                    if (bean != null && byUser) {
                        trackEvent(
                            "14005", "0001",
                            mapOf(Pair("key1", bean.uid))
                        )
                    }
                }

                // The preview flag is evaluated before recordVideoPreview counts this swipe.
                updatePreviewFlag()
                VideoPreviewCounter.recordVideoPreview()

                // Attached children are scanned, and onItemSwiped goes to the card whose uid
                // matches the swiped bean; matching by uid avoids relying on layout position.
                for (i in 0 until cardLayoutManager.childCount) {
                    cardLayoutManager.getChildAt(i)?.let {
                        val cardUserVH = view?.findViewById<RecyclerView>(AppResources.id.rv_card)
                            ?.getChildViewHolder(it) as? CardUserVH
                        if (cardUserVH?.cardView?.uid == bean?.uid) {
                            cardUserVH?.cardView?.onItemSwiped(bean, direction)
                        }
                    }
                }

                // A prefetch runs when two or fewer cards remain and no request is in flight, so
                // the stack is refilled before it runs out.
                if (cardUsers.size <= 2 && !isLoading) {
                    requestCardData()
                }
            }

            override fun onSwiping(vh: RecyclerView.ViewHolder, ratio: Float, direction: Int) {
                if (vh is CardUserVH) {
                    // Tint strength is 70 % of the swipe ratio's magnitude. For example, ratio
                    // -0.5 gives alpha 0.35, and a full swipe (±1) caps it at 0.7.
                    val alpha = abs(ratio) * 0.7f
                    vh.cardView?.findViewById<ConstraintLayout>(AppResources.id.cl_swipe_hint)?.alpha = alpha
                    // LEFT tints with the pass colour and RIGHT with the like colour. Any other
                    // direction hides all three overlays.
                    when (direction) {
                        ItemTouchHelper.LEFT -> {
                            vh.cardView?.findViewById<TextView>(AppResources.id.tv_pass)?.alpha = alpha
                            vh.cardView?.findViewById<ConstraintLayout>(AppResources.id.cl_swipe_hint)
                                ?.setBackgroundColor(passColor)
                        }
                        ItemTouchHelper.RIGHT -> {
                            vh.cardView?.findViewById<TextView>(AppResources.id.tv_like)?.alpha = alpha
                            vh.cardView?.findViewById<ConstraintLayout>(AppResources.id.cl_swipe_hint)
                                ?.setBackgroundColor(likeColor)
                        }
                        else -> {
                            vh.cardView?.findViewById<TextView>(AppResources.id.tv_like)?.alpha = 0f
                            vh.cardView?.findViewById<TextView>(AppResources.id.tv_pass)?.alpha = 0f
                            vh.cardView?.findViewById<ConstraintLayout>(AppResources.id.cl_swipe_hint)?.alpha = 0f
                        }
                    }
                }
            }

            override fun onSwipedClear() {
                // The same refill rule as in onSwiped applies when the callback reports that
                // swipes are cleared.
                if (!isLoading && cardUsers.size <= 2) {
                    requestCardData()
                }
            }
        }
        // The touch helper and the card layout manager are built around the same callback and
        // RecyclerView. The helper is attached only after the layout manager is set.
        itemTouchHelper = ItemTouchHelper(cardCallback)
        cardLayoutManager =
            CardLayoutManager(requireView().findViewById(AppResources.id.rv_card), itemTouchHelper)
        requireView().findViewById<RecyclerView>(AppResources.id.rv_card).layoutManager = cardLayoutManager
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(AppResources.id.rv_card))
    }

    /**
     * The flag is recomputed, and every bean plus the whole adapter are refreshed only when it
     * actually changes. This avoids a full rebind on every swipe.
     */
    private fun updatePreviewFlag() {
        val isShowVideoPreview = VideoPreviewCounter.isPreviewAllowedToday() || isVip
        if (this.isShowVideoPreview != isShowVideoPreview) {
            this.isShowVideoPreview = isShowVideoPreview
            cardUsers.forEach {
                it.isShowCameraPreview = this.isShowVideoPreview
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Refresh data.
     */
    private fun refreshData() {
        Logger2.info("CardUserFragment", "loadServerData")
        // The guide is shown even when a request is already running; only the network call is
        // skipped while isLoading is true.
        showGuideFragment()
        if (isLoading) {
            return
        }
        requestCardData()
    }

    private fun requestCardData() {
        // isLoading is set before sending. bindCardData clears it on both success and failure.
        isLoading = true
        val requestJson = JsonObject()
        // The request body is a single "extend" property holding the current cursor, which may be
        // empty.
        requestJson.addProperty("extend", swipeExtend)
        ServiceMessenger.sendMessage(
            "callme_live_cam",
            "liveCamRecommend",
            requestJson.toString(),
            ChannelCallback(object : IMessageCallback3<CardPageData> {
                override fun onMessageSuccess(result: CardPageData?, code: Int, msg: String) {
                    applyPageData(result)
                }

                override fun onMessageFail(code: Int, exception: Exception?) {
                    applyPageData(null)
                }
            }),
            "",
            HashMap<String, String>(),
            true
        )
    }

    /**
     * Success and failure both funnel here. A null page, from a failed call or a Gson parse error,
     * adds no cards and keeps the current cursor.
     */
    private fun applyPageData(pageData: CardPageData?) {
        if (isDetached || !isAdded) {
            return
        }
        // Any response, even a failed one, dismisses the guide overlay.
        hideGuide()
        if (pageData != null) {
            bindCardData(pageData.extend, pageData.userList)
        } else {
            bindCardData(swipeExtend, null)
        }
    }

    private fun bindCardData(
        lastId: String,
        data: ArrayList<CardUserBean>?
    ) {
        Logger2.debug("CardUserFragment", "lastId $lastId, data: $data")
        isLoading = false
        if (cardUsers == null) {
            cardUsers = arrayListOf()
        }
        // No stored cursor means a fresh page, so the old cards are dropped.
        if (TextUtils.isEmpty(swipeExtend)) {
            cardUsers.clear()
        }
        // isEmpty is taken before the new users are added, so it tells the adapter whether the
        // stack was empty beforehand. Example: empty cursor → list cleared → isEmpty true, then
        // ten new cards are added.
        var isEmpty = cardUsers.size == 0
        data?.run {
            cardUsers.addAll(this)
        }
        // The server's extend becomes the new cursor and is persisted at once. If the server
        // returns an empty extend, the next response starts a fresh page and clears the list.
        swipeExtend = lastId
        MmkvPreferences.getInstance().putString("key_card_swipe_extend", swipeExtend)
        // The adapter receives the list even when it is empty, so old cards disappear from the
        // stack.
        if (cardUsers.size == 0) {
            showEmptyState()
            adapter?.setData(cardUsers, isShowVideoPreview, isEmpty)
        } else {
            adapter?.setData(cardUsers, isShowVideoPreview, isEmpty)
            requireView().findViewById<ConstraintLayout>(AppResources.id.cl_button).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(AppResources.id.cl_empty).visibility = View.GONE
        }
    }

    private fun showEmptyState() {
        // The first empty result fires one more request instead of showing the empty screen. Once
        // emptyRetried is set, an empty result hides the buttons and shows cl_empty, whose tap
        // calls refreshData.
        if (emptyRetried) {
            requireView().findViewById<ConstraintLayout>(AppResources.id.cl_button).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(AppResources.id.cl_empty).visibility = View.VISIBLE
        } else {
            refreshData()
            emptyRetried = true
        }
    }

    /**
     * On stop.
     */
    override fun onStop() {
        Logger2.debug("CardUserFragment", "onStop")
        super.onStop()
        // Leaving the foreground stops card videos and closes the camera.
        stopPageVideo()
    }

    /**
     * On resume.
     */
    override fun onResume() {
        super.onResume()
        Logger2.debug("CardUserFragment", "onResume userVisibleHint $userVisibleHint")
        // Video resumes only when the fragment is user-visible and flagEvent has already ended the
        // initial phase.
        if (userVisibleHint && !isInitial) {
            startPageVideo()
        }
    }

    /**
     * Sets video playing.
     *
     * @param isPlaying the is playing
     */
    fun setVideoPlaying(isPlaying: Boolean) {
        // Lets the host switch playback on or off. Starting still goes through startPageVideo's
        // cursor and hidden checks.
        if (isPlaying) {
            startPageVideo()
        } else {
            stopPageVideo()
        }
    }

    private fun trackEvent(eventID:String, grayType:String, params:Map<String, Any?>?) {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent(eventID, grayType, params)
    }

    /**
     * On hidden changed.
     *
     * @param hidden the hidden
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden is stored before anything else, because playMusic, startPageVideo and the
        // anchor observer all read it. Nothing else happens during the initial phase.
        isHidden = hidden
        if (isInitial) {
            return
        }
        if (isHidden) {
            stopPageVideo()
        } else {
            // When the fragment is shown again, an empty stack is reloaded; otherwise the top
            // video resumes. Both paths report the show events.
            if (cardUsers.size == 0) {
                refreshData()
            } else {
                playPageVideo()
            }
            AxisHub.getService(IEventReporter::class.java)
                ?.reportEvent(
                    "10010",
                    "0002",
                    mapOf(Pair("key2", 2))
                )
            trackEvent(
                "14002", "0001",
                mapOf(Pair("key1", cardUsers.getOrNull(0)?.uid))
            )
        }
    }

    private fun playPageVideo() {
        // Only the last attached child of the card layout manager starts playing. The camera
        // preview is then requested as well.
        if (cardLayoutManager.childCount > 0) {
            cardLayoutManager.getChildAt(cardLayoutManager.childCount - 1)?.let {
                val cardUserVH = view?.findViewById<RecyclerView>(AppResources.id.rv_card)
                    ?.getChildViewHolder(it) as? CardUserVH
                cardUserVH?.cardView?.playVideo()
            }
        }
        showCameraPreview()
        Logger2.debug("CardUserFragment", "playPageVideo")
    }

    override fun likeUser(uid: Long) {
        viewModel?.likeUser(uid)
    }

    override fun skipUser() {
        // The uid reported is whatever sits at index 0 of cardUsers after the swipe call.
        swipeCurrentCard()
        trackEvent(
            "14004", "0001",
            mapOf(Pair("key1", cardUsers.getOrNull(0)?.uid))
        )
    }

    override fun reportUser(uid: Long) {
        showReportDialog(uid)
    }

    override fun getCountHelper(): CountHelper? {
        return countHelper
    }

    private fun showReportDialog(id: Long) {
        // Video and camera stop while the dialog is open. Each report choice sends its code to the
        // view model (harassment 4, pornFraud 1, politically 5, incorrectInfo 3) and resumes
        // playback, as do cancel and an outside touch.
        stopPageVideo()
        context?.run {
            ReportDialog(this, object : IReportLiveListener {
                override fun harassment() {
                    viewModel?.reportUser(
                        id,
                        4
                    )
                    playPageVideo()
                }

                override fun pornFraud() {
                    viewModel?.reportUser(
                        id,
                        1
                    )
                    playPageVideo()
                }

                override fun politically() {
                    viewModel?.reportUser(
                        id,
                        5
                    )
                    playPageVideo()
                }

                override fun incorrectInfo() {
                    viewModel?.reportUser(
                        id,
                        3
                    )
                    playPageVideo()
                }

                override fun cancel() {
                    playPageVideo()
                }
            }).apply {
                touchOutsideListener = object : ITouchOutsideListener {
                    override fun touchOutsideCancel() {
                        Logger2.info("CardUserFragment", "touchOutsideCancel")
                        playPageVideo()
                    }
                }
            }.show()
        }
        // This event is reported even when there is no context and no dialog was shown.
        AxisHub.getService(IEventReporter::class.java)?.reportEvent(
            "10019",
            "0001",
            null
        )
    }

    override fun playMusic() {
        // Runs only when the fragment is visible and not hidden. It cancels any running vibration
        // and vibrates for 30 ms. The sound is scheduled 30 ms later, and a previous pending sound
        // is disposed, so rapid calls play it once.
        if (userVisibleHint && !isHidden) {
            vibrator?.cancel()
            vibrator?.vibrate(30)
            musicDisposable?.dispose()
            musicDisposable = AndroidSchedulers.mainThread().scheduleDirect(
                {
                    if (isDetached || !isAdded) {
                        return@scheduleDirect
                    }
                    soundPoolMgr.playSoundAsset("love_light.mp3")
                }, 30, TimeUnit.MILLISECONDS
            )
        }
    }

    override fun countComplete() {
        if (isDetached || !isAdded) {
            return
        }
        // Countdown completion passes the current card with isByUser false.
        swipeCurrentCard(false)
        trackEvent(
            "14003", "0003",
            mapOf(Pair("key1", cardUsers.getOrNull(0)?.uid))
        )
        Logger2.debug("CountDown", "countdownFinished")
    }

    /**
     * Swipe current card.
     */
    private fun swipeCurrentCard(isByUser: Boolean = true) {
        // currentPosition is never changed in this class, so this always targets position 0, and
        // only when cards exist and the fragment is user-visible.
        if (currentPosition < cardUsers.size && userVisibleHint) {
            val viewHolder = cardLayoutManager.findViewByPosition(currentPosition)
            // The direction is always LEFT, so the card is passed, not liked.
            cardCallback.swipe(requireView().findViewById(AppResources.id.rv_card), viewHolder, ItemTouchHelper.LEFT,isByUser)
        }
    }

    override fun onDestroyView() {
        // Sound, vibration, pending timers, guide animation, camera, guide fragment and the shared
        // player are released, and the VIP listener is removed, all before super tears down the
        // view.
        soundPoolMgr.release()
        vibrator?.cancel()
        hideGuideDisposable?.dispose()
        musicDisposable?.dispose()
        view?.findViewById<UserLiveGuideView>(AppResources.id.guide_view)?.cancelAnimations()
        destroyCamera()
        removeGuideFragment()
        CardPageView.releaseSharedPlayer()
        AxisHub.getService(WalletApi::class.java)?.unRegisterVipChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Stop page video.
     */
    private fun stopPageVideo() {
        // The camera closes first, then every attached card's video is stopped, not just the top
        // one.
        closeCamera()
        for (i in 0 until cardLayoutManager.childCount) {
            cardLayoutManager.getChildAt(i)?.let {
                val cardUserVH = view?.findViewById<RecyclerView>(AppResources.id.rv_card)
                    ?.getChildViewHolder(it) as? CardUserVH
                cardUserVH?.cardView?.stopVideo()
            }
        }
        Logger2.debug("CardUserFragment", "stopPageVideo")
    }

    override fun stopPageVideoAndCameraPreview() {
        stopPageVideo()
    }
    
    /**
     * Start page video.
     */
    private fun startPageVideo() {
        Logger2.debug("CardUserFragment", "startPageVideo")
        // With an empty cursor no page has loaded yet, so nothing plays. A hidden fragment also
        // never starts.
        if (TextUtils.isEmpty(swipeExtend) || isHidden) {
            return
        }
        trackEvent(
            "14002", "0001",
            mapOf(Pair("key1", cardUsers.getOrNull(0)?.uid))
        )
        playPageVideo()
    }

    private fun showCameraPreview() {
        view?.findViewById<CameraView>(AppResources.id.card_camera_view)?.run {
            // The camera is opened only when it is closed and visible. The permission callback
            // looks the view up again because it may arrive after the view was recreated, and
            // nothing opens if permission is denied.
            if (!isOpened && isVisibleToUser()) {
                PermissionManager.requestPermission(this@CardUserFragment, arrayOf(Manifest.permission.CAMERA), object : PermissionManager.PermissionsListener() {
                    override fun onPermissionGranted() {
                        this@CardUserFragment.view?.findViewById<CameraView>(AppResources.id.card_camera_view)?.open()
                        Logger2.debug("CardUserFragment", "showCameraPreview open")
                    }
                })
            }
        }
    }

    private fun closeCamera() {
        view?.findViewById<CameraView>(AppResources.id.card_camera_view)?.close()
        Logger2.debug("CardUserFragment", "card_camera_view close")
    }

    private fun destroyCamera() {
        // The camera is closed before it is destroyed; this runs only from onDestroyView.
        closeCamera()
        view?.findViewById<CameraView>(AppResources.id.card_camera_view)?.destroy()
    }

    /**
     * The type Channel callback.
     */
    class ChannelCallback(private val callback: IMessageCallback3<CardPageData>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        /**
         * Gets nano.
         *
         * @return the nano
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            // A new empty response object is returned on each call.
            return CommonPbConfig.CommonPbResponse()
        }

        /**
         * On message success.
         *
         * @param rsp the rsp
         */
        override fun onMessageSuccess(rsp: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            // The response's data string is parsed as CardPageData. A JsonSyntaxException is
            // logged and yields null, which is still delivered as a success, and applyPageData
            // then treats it like a failure.
            val json = rsp.message.data
            val type = object : TypeToken<CardPageData>() {}.type
            Logger2.info(
                "ServiceWorker",
                "gsonConvert type R is " + CardPageData::class.java.simpleName
            )
            val gson: CardPageData? = try {
                Gson().fromJson<CardPageData>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $gson origin =${rsp.message.data}"
            )

            callback?.onMessageSuccess(
                gson,
                rsp.message.code,
                rsp.message.msg
            )
        }

        /**
         * On message fail.
         *
         * @param err       the err
         * @param exception the exception
         */
        override fun onMessageFail(err: ServiceFailResult, exception: Exception?) {
            // Only the failure code and exception are forwarded; the rest of ServiceFailResult is
            // dropped.
            callback?.onMessageFail(err.code, exception)
        }
    }

    companion object {

    }
}
