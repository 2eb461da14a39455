/*
 * Renders a user's profile page with a swipeable photo and video banner, a private gallery strip,
 * gifts, languages, skills, online status, and like, chat, call and report actions. Arguments are
 * read first. Listeners, adapters and LiveData observers are then wired to an activity-scoped
 * PersonalViewModel, and the load requests fired at the end of setup return their results through
 * those observers, which rebind the views. Several mutable lists are owned here and passed by
 * reference to adapters, so each update clears and refills a list in place and then notifies its
 * adapter. Scrolling fades the header from transparent to white, and bus events and message
 * bindings trigger album reloads.
 */
package com.dorvarex.callme.personal.fragment

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsInfo
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.selnovel.live.gift.event.PrivateGalleryUnlockedEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.BrowserPhotoActivity
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.GiftAdapter
import com.dorvarex.callme.personal.adapter.LanguageAdapter
import com.dorvarex.callme.personal.adapter.PhotoPageAdapter
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.personal.api.IInUserListService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.impl.GiftListStrategy
import com.dorvarex.callme.personal.impl.IGiftStrategy
import com.dorvarex.callme.personal.impl.ReceivedGiftStrategy
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.model.GiftsInfoBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.ObservableScrollView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_personal_page_client.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.Axis
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareHelper
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.UriShareMedia
import tv.athena.util.NetworkUtil
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtil

/**
 * @Description: 用户端个人主页
 */
class ClientPersonalPageFragment : BaseFragment(),
        ObservableScrollView.OnObservableScrollViewListener {

    /**
     * Assigned only in observeViewModel, so any use before that call, or after it returned early
     * for lack of an activity, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PersonalViewModel

    private var giftAdapter: GiftAdapter? = null
    private var languageAdapter: LanguageAdapter? = null
    private var userInfo: UserInfo? = null
    private var photoPageAdapter: PhotoPageAdapter? = null
    private var privateGalleryAdapter: ViewPrivateGalleryAdapter? = null
    /**
     * Index of the selected banner page, kept by onPageSelected and handed to BrowserPhotoActivity
     * so the viewer opens on the same item.
     */
    private var currentPosition = 0
    /**
     * True when the latest profile has type 2; updateAnchorGroup sets it just before loadGifts
     * reads it to pick a gift strategy.
     */
    private var isAnchor = false
    private var isInviting = false
    /**
     * A value of -1 means the caller supplied no state, so the page queries the status itself; any
     * other value is drawn directly and forwarded to the chat builder.
     */
    private var goddessAnchorState = 0
    /**
     * Mirrors the last whetherLikeUserData answer and decides whether a tap on the like button
     * unlikes or likes.
     */
    private var isLiked = false
    /**
     * Bundle.getLong returns 0 for a missing key, so whenever arguments exist this becomes
     * non-null.
     */
    private var userUid: Long? = null
    private var reportDialog: ReportDialog? = null
    private lateinit var argbEvaluator: ArgbEvaluator
    /**
     * Scroll distance in pixels at which the header reaches full opacity; it is computed in
     * initViews.
     */
    private var scrollThreshold = 0
    /**
     * A value of 1 removes the report and video call controls and blocks opening the private
     * gallery.
     */
    private var fromSource = 0

    private val indicatorViews: ArrayList<ImageView> = ArrayList()
    /**
     * giftList, languageList, photoImageViews and privateGalleryList are the very lists the
     * adapters hold, so they are mutated in place and never reassigned.
     */
    private var giftList: MutableList<GiftsInfoBean> = ArrayList()
    private var languageList: MutableList<String> = ArrayList()
    /**
     * Public album items, replaced wholesale by the album observer; banner pages are built from it
     * in the same order, so a pager position indexes it directly.
     */
    private var resourceList: List<Resource> = ArrayList()
    /**
     * Raw secondary resources from the view model; updatePrivateGallery copies at most
     * Constants.MAX_PHOTO_AMOUNT of them into privateGalleryList, which is what the adapter shows.
     */
    private var privateResourceList: MutableList<Resource> = ArrayList()
    private var privateGalleryList = ArrayList<Resource>()
    private var photoImageViews: MutableList<ImageView> = ArrayList()
    /**
     * Disposed in onDestroyView; a CompositeDisposable that is already disposed also disposes
     * anything added to it afterwards.
     */
    private val disposables = CompositeDisposable()



    companion object {

        // The keys written here are exactly those loadArguments reads back; passing -1 as
        // anchorState makes the page query the online status on its own.
        fun newInstance(uid: Long, anchorState: Int, from: Int): ClientPersonalPageFragment {
            return ClientPersonalPageFragment().apply {
                arguments = Bundle().apply {
                    putLong("user_uid", uid)
                    putInt("key_from", from)
                    putInt("key_goddess_list_anchor_state",
                            anchorState)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /**
         * 加载布局
         */
        return inflater.inflate(R.layout.fragment_personal_page_client, container, false)
    }

    /**
     * Order matters: loadArguments must fill userUid, goddessAnchorState and fromSource before
     * initListeners wires handlers and fires requests that read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The status bar is made transparent and backed by the status_bar view, so the scroll
        // handler can recolor it together with the toolbar.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
                .statusBarView(R.id.status_bar)
                .navigationBarColor(R.color.white)
                .init()
        immersionBar.init()
        loadArguments()
        initListeners()
        initViews()
    }

    private fun initViews() {
        argbEvaluator = ArgbEvaluator()
        // For example, a 1080 px wide screen at density 3 gives 1080 - 168 = 912 px of scroll
        // before full opacity.
        scrollThreshold = ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(56f)
        observable_scrollview.setOnObservableScrollViewListener(this)
    }

    /**
     * Maps vertical scroll to a progress value of scrollY / scrollThreshold, clamped to 0..1. With
     * a 912 px threshold, scrollY 456 gives 0.5: the toolbar and status bar get alpha 127 over
     * white, and the name and ID text sit halfway between white and black.
     */
    override fun onObservableScrollViewListener(scrollX: Int, scrollY: Int, oldl: Int, oldt: Int) {
        val alpha: Float = scrollY.toFloat() / scrollThreshold
        var progress = if (alpha < 0) 0f else if (alpha > 1) 1f else alpha
        //更新toolbar透明度
        custom_toolbar.setBackgroundColor(Color.argb((255 * progress).toInt(), 255, 255, 255))
        status_bar.setBackgroundColor(Color.argb((255 * progress).toInt(), 255, 255, 255))
        //计算颜色渐变
        val curColor = argbEvaluator.evaluate(progress, resources.getColor(R.color.white), resources.getColor(R.color.black)) as Int
        anchor_name_tv.setTextColor(curColor)
        anchor_id_tv.setTextColor(curColor)
        // Past 0.75 (about 684 px with a 912 px threshold) the background is light enough that the
        // dark back and more icons are swapped in.
        if (progress > 0.75) {
            personal_page_back_iv.setImageResource(R.drawable.back_black)
            anchor_report_iv.setImageResource(R.drawable.more_icon_black)
        } else {
            personal_page_back_iv.setImageResource(R.drawable.back_white)
            anchor_report_iv.setImageResource(R.drawable.more_icon_white)
        }
        //更新status bar颜色
        val immersionBar = ImmersionBar.with(this)
        // At progress 0 the header is transparent over the banner, so light status bar icons are
        // kept; otherwise dark icons are requested and progress is passed along.
        if (progress == 0f) {
            immersionBar.statusBarDarkFont(false)
        } else {
            immersionBar.statusBarDarkFont(true, progress)
        }
        immersionBar.init()
    }

    /**
     * The like state is asked again on every resume so the heart icon is refreshed whenever the
     * page returns; the answer arrives through the whetherLikeUserData observer.
     */
    override fun onResume() {
        super.onResume()
        userUid?.let {
            viewModel.isLikeUser(it)
        }

        // The page view is reported with the uid, or with 0 when none was passed.
        val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
        iEventReporter?.reportEvent("10401", "0002",
                mapOf(
                        "key2" to (userUid ?: 0L)
                )
        )
    }

    /**
     * Without arguments all three fields keep their defaults: userUid stays null, and
     * goddessAnchorState and fromSource stay 0, so the status is drawn as offline without a query.
     */
    private fun loadArguments() {
        val arguments = arguments
        if (arguments != null) {
            userUid = arguments.getLong("user_uid")
            goddessAnchorState =
                    arguments.getInt("key_goddess_list_anchor_state")
            fromSource = arguments.getInt("key_from")
        }
    }

    /**
     * 设置事件监听
     */
    private fun initListeners() {
        // This only warns; the rest of the setup and every request still run without a network.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(R.string.home_net_work_error_1)
        }

        // Languages stay hidden until bindUserInfo receives a non-empty language set.
        hideLanguages()

        //退出页面
        personal_page_back_iv.setOnClickListener {
            Logger.info("ClientPersonalPageFragment", "personal_page_back_iv")
            activity?.finish()
        }

        // The edit icon and the empty-resource tip below both open the same edit page.
        personal_edit_iv.setOnClickListener {
            Logger.info("ClientPersonalPageFragment", "personal_edit_iv")
            PersonalPageActivity.startEditPage(activity!!)
        }

        not_resource_tip_tv.setOnClickListener {
            Logger.info("ClientPersonalPageFragment", "not_resource_tip_tv")
            PersonalPageActivity.startEditPage(activity!!)
        }

        //点击查看大图
        personal_page_play.setOnClickListener {
            Logger.info("ClientPersonalPageFragment", "personal_page_play")
            BrowserPhotoActivity.start(activity!!,
                    resourceList, currentPosition)
        }

        //用户举报点击事件
        anchor_report_iv.setOnClickListener {
            // Analytics for this tap is sent only when AppConfig.isSyncEnabled is on; the like,
            // say-hi and gallery handlers follow the same rule.
            if (AppConfig.isSyncEnabled) {
                val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
                iEventReporter?.reportEvent("10431", "0001")
            }

            // The dialog is built lazily once and reused, and onDestroyView dismisses it. Each
            // reason callback sends reportUser with the uid and its own numeric code, while cancel
            // sends nothing.
            if (reportDialog == null) {
                reportDialog = ReportDialog(context!!, object : IReportLiveListener {
                    override fun incorrectInfo() {
                        viewModel.reportUser(userUid, 3)
                    }

                    override fun politically() {
                        viewModel.reportUser(userUid, 5)
                    }

                    override fun pornFraud() {
                        viewModel.reportUser(userUid, 1)
                    }

                    override fun harassment() {
                        viewModel.reportUser(userUid, 4)
                    }

                    override fun cancel() {

                    }
                })
            }
            reportDialog?.show()

            // The same tap also asks IInUserListService whether sharing applies. When its callback
            // passes true, the host is an AeFragmentActivity and a URL is stored under
            // personal_share_url, a confirm dialog offers to share that URL through ShareHelper.
            Axis.getService(IInUserListService::class.java)?.anchorUserHomeShare {
                val url = MmkvPreferences.getInstance().getString("personal_share_url", null)

                // The is-check on activityTmp also rules out a null activity.
                activity.let { activityTmp ->
                    if (it && activityTmp is AeFragmentActivity && !TextUtils.isEmpty(url)) {
                        AlertDialog.Builder(activity!!)
                                .setTitle("打开分享")
                                .setPositiveButton("确定") { dialog, which ->
                                    dialog.dismiss()

                                    // The stored URL is wrapped as URI media; both share outcomes
                                    // are ignored.
                                    val uri: Uri = Uri.parse(url)
                                    val imageShareMedia: ShareMedia = UriShareMedia(uri)

                                    val shareMediaContent = ShareMediaContent("#Callme",
                                            "#Callme", imageShareMedia)

                                    ShareHelper.share(activity as AeFragmentActivity, ShareProduct.WHATSAPP,
                                            shareMediaContent, object : IShareListener {
                                        override fun onShareSuccess(sharePlatform: ShareProduct) {
                                        }

                                        override fun onShareFail(sharePlatform: ShareProduct, shareFailResult: ShareFailResult) {
                                        }
                                    })
                                }
                                .setNegativeButton("取消") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .show()
                    }
                }
            }
        }

        //发起视频通话
        v_ll_bg_video_call.setOnClickListener {
            // Calls start from the profile already loaded into the view model; until it arrives,
            // the user only gets the no-info toast.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.home_net_work_error_1)
                return@setOnClickListener
            }

            val userInfoTmp = viewModel.userProfile.value
            if (context != null && userInfoTmp != null) {
                startLiveInviteInstance(userInfoTmp, true)
            } else {
                ToastUtil.show(R.string.no_anchor_info_tip)
            }
        }

        video_like_tv.setOnClickListener {
            if (AppConfig.isSyncEnabled) {
                val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
                iEventReporter?.reportEvent("10429", "0001")
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            // Sends the opposite of the current state; the icon itself changes only when the
            // whetherLikeUserData observer reports back.
            userUid?.let {
                if (isLiked) {
                    viewModel.unlikeUser(it)
                } else {
                    viewModel.likeUser(it)
                }
            }
        }

        //打招呼
        video_say_hi_tv.setOnClickListener {
            if (AppConfig.isSyncEnabled) {
                val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
                iEventReporter?.reportEvent("10430", "0001")
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            // Opens a chat with this uid; the known anchor state is attached unless it is -1, the
            // value meaning none was supplied.
            if (context != null && userUid != null) {
                val iimui = Axis.getService(IIMUI::class.java)
                iimui?.applyChatActivityBuilder(
                        context, userUid!!)?.let {
                    if (goddessAnchorState != -1) {
                        it.setAnchorState(goddessAnchorState)
                    }
                    it.start()
                }
            }
        }


        //设置adapter
        if (activity != null) {
            // The adapters wrap the shared lists; without an activity they stay null, and the safe
            // calls below become no-ops.
            giftAdapter = GiftAdapter(activity as Context, giftList)
            languageAdapter = LanguageAdapter(
                    activity as Context, languageList)
            photoPageAdapter = PhotoPageAdapter(photoImageViews)
        }

        personal_page_photos_pg.adapter = photoPageAdapter
        personal_page_photos_pg.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Pages are created from resourceList in order, so the position indexes it directly;
            // the play overlay shows only for type 2 items, which the banner treats as video.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (resourceList[currentPosition].type?.toInt() != 2) {
                    personal_page_play.visibility = View.INVISIBLE
                } else {
                    personal_page_play.visibility = View.VISIBLE
                }
                // Indicators are rebuilt rather than restyled on every page change.
                updateIndicators()
            }
        })
        photoPageAdapter?.notifyDataSetChanged()
        personal_page_gift_list.adapter = giftAdapter
        personal_page_gift_list.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)
        giftAdapter?.notifyDataSetChanged()
        personal_page_language_list.adapter = languageAdapter
        personal_page_language_list.layoutManager = LinearLayoutManager(activity
                , LinearLayoutManager.HORIZONTAL, false)
        languageAdapter?.notifyDataSetChanged()
        // observeViewModel assigns viewModel, so every later step that touches the view model must
        // stay below this call.
        observeViewModel()
        // With a state supplied by the caller, the status is drawn immediately and no query is
        // sent.
        if (goddessAnchorState == -1) {
            requestDetailByUid()
        } else {
            updateOnlineStatus(goddessAnchorState)
        }
        // The gallery requests the album, loadMyAndAnchorInfo starts the profile load whose
        // observer fills the header, gifts and skills, and both resource sets are then requested
        // with bFromAdmin true and false.
        setupGalleryAndEvents()
        loadMyAndAnchorInfo()
        loadResources(true)
        loadResources(false)

        hideAnchorActions()
    }

    /**
     * Only fromSource 1 changes anything: it removes the report icon and the video call group from
     * the layout.
     */
    private fun hideAnchorActions() {
        if (fromSource == 1) {
            anchor_report_iv.visibility = View.GONE
            group_anchor_video_call.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        // Returns without assigning viewModel when there is no activity. The model comes from the
        // activity's ViewModelProvider, so it is shared with the host and any fragment obtaining
        // it the same way, while the observers follow this fragment's lifecycle.
        val activity = activity ?: return
        viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        // updateAnchorGroup must run before loadGifts, because loadGifts picks its strategy from
        // isAnchor; the loadSkills result arrives later through the skills observer.
        viewModel.userProfile.observe(this, Observer {
            updateAnchorGroup(it)
            loadGifts(it)
            bindUserInfo(it)
            viewModel.loadSkills()
        })

        // An edited profile rebinds the header and re-filters skills without reloading gifts.
        viewModel.updatedUserProfile.observe(this, Observer {
            bindUserInfo(it)
            updateSkills()
        })

        viewModel.albumResources.observe(this, Observer {
            hideLoading()
            if (it == null) {
                Logger.info("ClientPersonalPageFragment", "ResourceList is null")
            } else {
                Logger.info("ClientPersonalPageFragment", "it.size:" + it.size)
            }
            // A null list keeps the previous resourceList, but the banner is still rebuilt from
            // it.
            resourceList = it ?: resourceList
            updateImageViewList()
        })

        viewModel.secondaryResources.observe(this, Observer {
            hideLoading()
            if (it == null) {
                Logger.info("ClientPersonalPageFragment", "ResourceList is null")
            } else {
                Logger.info("ClientPersonalPageFragment", "it.size:" + it.size)
                // Cleared and refilled only for a non-null list; updatePrivateGallery runs in both
                // cases.
                privateResourceList.clear()
                privateResourceList.addAll(it)
            }
            updatePrivateGallery()
        })

        viewModel.userStatusMap.observe(this, Observer {
            if (userUid == null || it == null) {
                return@Observer
            }
            // Statuses are keyed by the uid as a string; a missing entry counts as 0 and is drawn
            // as offline.
            val status = it[userUid.toString()] ?: 0
            updateOnlineStatus(status)
        })

        viewModel.skills.observe(this, Observer {
            updateSkills()
        })

        viewModel.whetherLikeUserData.observe(this, Observer {
            it?.let {
                isLiked = it
                if (isLiked) {
                    // The button is looked up through the activity and made visible once the first
                    // answer arrives.
                    activity.video_like_tv.setImageResource(R.drawable.personal_info_icon_love)
                } else {
                    activity.video_like_tv.setImageResource(R.drawable.personal_icon_info_not_love)
                }
                activity.video_like_tv.visibility = View.VISIBLE
            }
        })
    }

    private fun setupGalleryAndEvents() {

        // The adapter displays privateGalleryList by reference and is given fromSource as well;
        // the strip is horizontal with 8 dp spacing.
        privateGalleryAdapter = ViewPrivateGalleryAdapter(privateGalleryList, fromSource)
        privateGalleryAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                if (fromSource == 1) {
                    ToastUtil.show(R.string.anchor_connot_view_other_anchors)
                } else {
                    if (AppConfig.isSyncEnabled) {
                        userUid?.let {
                            val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
                            iEventReporter?.reportEvent("10428", "0001",
                                    mapOf(
                                            "key1" to it
                                    )
                            )
                        }
                    }

                    // Opens the gallery browser at the tapped position, and only when the strip
                    // has items.
                    if (privateGalleryList.size > 0) {
                        ClientGalleryBrowserActivity.start(activity!!, userUid, position)
                    }
                }
            }
        })
        anchorGarlleryRv.adapter = privateGalleryAdapter
        anchorGarlleryRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        anchorGarlleryRv.addItemDecoration(
                LinearLayoutSpacesItemDecoration(
                        DisplayUtils.dp2px(8f), 0, true))

        // refreshPrivateGallery repeats this same request after a payment event.
        viewModel.requestAlbum(userUid, null, null, false)

        // A payment success re-requests the album, whereas the unlock event below only sets
        // isCanView on the local entries and redraws.
        val disposable = RxBus.getDefault()
                .register(PaySecretSucEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PaySecretSucEvent> {
                    refreshPrivateGallery()
                })

        addDisposable(disposable)

        val unlockDisposable = RxBus.getDefault().register(PrivateGalleryUnlockedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PrivateGalleryUnlockedEvent> {
                    // Events can arrive while the fragment is not attached; they are ignored then.
                    if (isDetached || !isAdded) {
                        return@Consumer
                    }
                    for (resource in privateGalleryList) {
                        resource.isCanView = true
                    }
                    privateGalleryAdapter?.notifyDataSetChanged()
                })

        addDisposable(unlockDisposable)
    }

    /**
     * 刷新已解锁状态
     */
    private fun refreshPrivateGallery() {
        Logger.debug("ClientPersonalPageFragment", "refreshPrivateGalleryState")
        // Skipped once the fragment is detached or not added, because an RxBus event can arrive
        // after that.
        if (!isAdded || isDetached) {
            return
        }
        Logger.debug("ClientPersonalPageFragment", "refreshPrivateGalleryState request")
        viewModel.requestAlbum(userUid, null, null, false)
    }

    /**
     * 呼叫
     */
    private fun startLiveInviteInstance(it: UserInfo, bFromUserProfile: Boolean) {
        isInviting = true
        // Launches the invite screen with the profile's uid (0 when null) and nickname; nothing
        // opens when the fragment is detached or the guest client service is absent.
        if (!isAdded || isDetached) {
            return
        }
        activity?.run {
            val guestClientService = Axis.getService(IGuestClientService::class.java)
            guestClientService?.startInviteLiveRoomActivity(
                    this, it.uid ?: 0, it.nickname, 1, true)
        }
    }


    private fun updateImageViewList() {
        // Rebuilds the banner from resourceList, making one ImageView per item up to
        // Constants.MAX_PHOTO_AMOUNT, in order, so pager positions match resourceList indexes.
        // photoImageViews is the list PhotoPageAdapter holds, so it is cleared and refilled in
        // place, and the adapter is notified after each add.
        Logger.info("ClientPersonalPageFragment", "updateImageViewList")
        photoImageViews.clear()
        for ((i, resource) in resourceList.withIndex()) {
            if (i >= Constants.MAX_PHOTO_AMOUNT) {
                break
            }
            val photoView = ImageView(activity)
            photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            photoView.setBackgroundResource(R.drawable.personal_banner_photo_default)
            Logger.info("ClientPersonalPageFragment", "url:" + resource.url)

            // Tapping a page opens the viewer at currentPosition, the page that is visible when
            // the tap lands.
            photoView.setOnClickListener {
                Logger.info("ClientPersonalPageFragment", "personal_page_play")
                if (AppConfig.isSyncEnabled) {
                    val iEventReporter: IEventReporter? = Axis.getService(IEventReporter::class.java)
                    iEventReporter?.reportEvent("10427", "0001")
                }
                BrowserPhotoActivity.start(activity!!,
                        resourceList, currentPosition)
            }
            ///加载图片
            when (resource.type?.toInt()) {
                2 -> {
                    // The item URL loads first and is replaced by the frame URL when
                    // fetchVideoFrame answers. The callback checks i against the current size
                    // because a later rebuild may have cleared the list meanwhile.
                    ImageLoader.loadWithProgress(photoView, resource.url)
                    photoImageViews.add(photoView)
                    photoPageAdapter?.notifyDataSetChanged()
                    // The overlay is set here from item 0, and onPageSelected updates it
                    // afterwards.
                    if (i == 0) {
                        personal_page_play.visibility = View.VISIBLE
                    }
                    context?.let {
                        PersonalUtils.fetchVideoFrame(it, resource.url.orEmpty(),
                                object : GetUrlCallback {
                                    override fun getUrl(url: String) {
                                        Logger.info("ClientPersonalPageFragment", "frameUrl:$url")
                                        ImageLoader.loadWithProgress(photoView, url)

                                        if (i < photoImageViews.size) {
                                            photoImageViews[i] = photoView
                                            photoPageAdapter?.notifyDataSetChanged()
                                        }
                                    }
                                })
                    }
                }
                else -> {
                    ImageLoader.loadWithProgress(photoView, resource.url)
                    if (i == 0) {
                        personal_page_play.visibility = View.INVISIBLE
                    }
                    photoImageViews.add(photoView)
                    photoPageAdapter?.notifyDataSetChanged()
                }
            }
        }

        // With no pages the empty tip is shown and the indicators are not rebuilt.
        if (photoImageViews.size == 0) {
            not_resource_tip_iv.visibility = View.VISIBLE
        } else {
            not_resource_tip_iv.visibility = View.GONE
            updateIndicators()
        }
    }

    /**
     * 更新PrivateGallery
     */
    private fun updatePrivateGallery() {
        // Hides the whole private section when the list is empty. Otherwise it copies up to
        // Constants.MAX_PHOTO_AMOUNT entries into privateGalleryList in order; for type 2 entries
        // the frame callback re-stores the entry at i after checking i against the current size,
        // then notifies the adapter.
        if (privateResourceList.size == 0) {
            clientViewPrivateGralleryCl.visibility = View.GONE
            return
        } else {
            clientViewPrivateGralleryCl.visibility = View.VISIBLE
        }
        privateGalleryList.clear()
        for ((i, resource) in privateResourceList.withIndex()) {
            if (i >= Constants.MAX_PHOTO_AMOUNT) {
                break
            }
            when (resource.type?.toInt()) {
                2 -> {
                    privateGalleryList.add(resource)
                    context?.let {
                        PersonalUtils.fetchVideoFrame(it, resource.url.orEmpty(),
                                object : GetUrlCallback {
                                    override fun getUrl(url: String) {
                                        Logger.info("ClientPersonalPageFragment", "frameUrl:$url")

                                        if (i < privateGalleryList.size) {
                                            privateGalleryList[i] = resource
                                            privateGalleryAdapter?.notifyDataSetChanged()
                                        }
                                    }
                                })
                    }
                }
                else -> {
                    privateGalleryList.add(resource)
                }
            }
        }

        privateGalleryAdapter?.notifyDataSetChanged()
    }

    /**
     * 更新指示标
     */
    private fun updateIndicators() {
        // Draws one dot per adapter page, with the selected pager item getting the current
        // drawable; with 4 pages and item 2 selected, dots 0, 1 and 3 get the other drawable.
        // Padding of 4 dp on each side spaces the dots 8 dp apart.
        if (photoPageAdapter == null) {
            return
        }
        ll_indicators?.removeAllViews()
        indicatorViews.clear()
        val margin = DisplayUtils.dp2px(4f)
        for (i in 0 until photoPageAdapter!!.count) {
            // Stops if the fragment lost its context mid-loop, since each dot needs it to create a
            // view.
            if (context == null) {
                break
            }
            val imageView = ImageView(context)
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.setPaddingRelative(margin, 0, margin, 0)
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER

            if (i == personal_page_photos_pg?.currentItem) {
                imageView.setImageResource(R.drawable.bg_photo_page_current)
            } else {
                imageView.setImageResource(R.drawable.bg_photo_page_other)
            }
            indicatorViews.add(imageView)
            ll_indicators?.addView(imageView)
        }
    }

    /**
     * 绑定数据
     */
    private fun bindUserInfo(it: UserInfo?) {
        // Ignores null. Each optional field either fills its view or hides it: the region, ID, age
        // and sex views become INVISIBLE so the row keeps its size, while sections such as
        // about-me and the rank ring become GONE.
        if (it == null) return
        userInfo = it
        // The price is shown as the raw value followed by /min, without formatting.
        personal_page_per_min.text = "${it.price}/min"

        if (!TextUtils.isEmpty(it.nickname)) {
            anchor_name_tv.text = it.nickname
        }
        if (TextUtils.isEmpty(it.region)) {
            personal_page_local_tv.visibility = View.INVISIBLE
            anchor_location_icon.visibility = View.INVISIBLE
        } else {
            personal_page_local_tv.visibility = View.VISIBLE
            anchor_location_icon.visibility = View.VISIBLE
            personal_page_local_tv.text = it.region
        }
        if (it.uid == null) {
            anchor_id_tv.visibility = View.INVISIBLE

        } else {
            anchor_id_tv.visibility = View.VISIBLE
            anchor_id_tv.text = "ID:" + it.uid.toString()
        }
        // Sex 2 shows the female icon and any other non-null value the male one; a null sex leaves
        // the icon as it was.
        it.sex?.let { sex ->
            when (sex.toInt()) {
                2 -> {
                    anchor_sex_icon.setImageResource(R.drawable.personal_page_sex_femail)
                }

                else -> {
                    anchor_sex_icon.setImageResource(R.drawable.personal_page_sex_mail)
                }
            }
        }
        if (it.birthday == null) {
            anchor_birthday.visibility = View.INVISIBLE
            anchor_sex_icon.visibility = View.INVISIBLE
        } else {
            anchor_birthday.visibility = View.VISIBLE
            anchor_sex_icon.visibility = View.VISIBLE
            it.birthday?.let {
                // The birthday is treated as epoch milliseconds and shown as a whole-year age from
                // calculateAge.
                val birthday = calculateAge(it).toString()
                anchor_birthday.text = birthday
            } ?: let {
                anchor_birthday.visibility = View.INVISIBLE
            }
        }

        /**
         * 拉取头像环信息
         */
        val headEffectMedalIfAny = it.privilegeVo?.getHeadEffectMedalIfAny()
        if (TextUtils.isEmpty(headEffectMedalIfAny)) {
            iv_rank.visibility = View.GONE
        } else {
            ImageLoader.load(iv_rank, headEffectMedalIfAny)
            iv_rank.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(it.signature)) {
            hideAboutMe()
        } else {
            showAboutMe()
            personal_page_about_me_content.text = it.signature
        }

        // Languages replace the existing list.
        if (!it.languages.isNullOrEmpty()) {
            val languageArray: Set<String> = it.languages!!
            languageList.clear()
            for (language: String in languageArray) {
                languageList.add(language)
            }
            languageAdapter?.notifyDataSetChanged()
            showLanguages()
        }

        // Counts above 100 are shown with 200 added, so 150 becomes 350. A count of 100 or less,
        // or null, shows a random number from 100 to 199, drawn again on every bind.
        val likeMeCount = if ((it.likeMeCount
                        ?: 0) > 100) it.likeMeCount?.plus(200)
                ?: 0 else (100 until 200).random()

        // Sex 1 uses the him-worded string and any other value the neutral one; a null sex leaves
        // the text untouched.
        it.sex?.let { sex ->
            when (sex.toInt()) {
                1 -> {
                    personal_page_love_tv.text = getString(R.string.num_user_like_him_str, likeMeCount)
                }
                else -> {
                    personal_page_love_tv.text = getString(R.string.num_user_like_str, likeMeCount)
                }
            }
        }
    }

    /**
     * 更新在线状态
     */
    private fun updateOnlineStatus(userState: Int) {
        // State 0 and any unknown value show offline, 1 shows online and 2 shows busy. setBounds
        // is required because setCompoundDrawables, unlike the intrinsic-bounds variant, draws
        // nothing for a drawable with empty bounds.
        var statusDrawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
        var status = R.string.anchor_offline_status
        when (userState) {
            0 -> {
                statusDrawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
                status = R.string.anchor_offline_status
            }

            1 -> {
                statusDrawable = activity?.getDrawable(R.drawable.personal_page_online_status)
                status = R.string.anchor_online_status
            }

            2 -> {
                statusDrawable = activity?.getDrawable(R.drawable.personal_page_busy_status)
                status = R.string.anchor_busy_status
            }

            else -> {
            }
        }
        statusDrawable?.setBounds(0, 0, statusDrawable.minimumWidth, statusDrawable.minimumHeight)
        anchor_online_status.setText(status)
        anchor_online_status.setCompoundDrawables(statusDrawable, null, null, null)
    }

    /**
     * 查询用户在线状态
     */
    private fun requestDetailByUid() {
        // The answer arrives through the userStatusMap observer.
        userUid?.let {
            viewModel.queryUserStatus(listOf(it))
        }
    }

    private fun loadMyAndAnchorInfo() {
        // Fetches the signed-in user's own info, then this profile; userUid!! relies on arguments
        // having been set, as newInstance does.
        val iUserInfoService = Axis.getService(IUserInfoService::class.java)
        iUserInfoService?.getMyUserInfo()
        viewModel.loadUserInfo(userUid!!)
    }

    private fun loadGifts(userInfo: UserInfo?) {
        // When sync is enabled and the profile is an anchor, gifts come from the profile's own
        // recvGifts; otherwise they are fetched for the uid. An empty, null or failed result hides
        // the gift section.
        var strategy: IGiftStrategy? = null
        /**
         * 自定义礼物路由
         */
        strategy = if (AppConfig.isSyncEnabled && isAnchor) {
            GiftListStrategy(userInfo?.recvGifts)
        } else {
            ReceivedGiftStrategy(userUid!!)
        }
        strategy?.run {
            getGifts(object : LoadGiftCallback {
                override fun onSuccess(gifts: List<PropsInfo>?) {
                    if (gifts.isNullOrEmpty()) {
                        hideGifts()
                    } else {
                        showGifts()
                        giftList.clear()
                        for (propsInfo in gifts) {
                            // Each PropsInfo keeps only its icon URL and count for display.
                            val giftsInfoBean = GiftsInfoBean()
                            giftsInfoBean.giftUrl = propsInfo.iconUrl
                            giftsInfoBean.setGiftCount(propsInfo.count)
                            // Gifts are added to giftList, which is cleared first.
                            giftList.add(giftsInfoBean)
                        }
                        giftAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onFail(
                    code: Int,
                    failReason: String?
                ) {
                    hideGifts()
                }
            })

        }
    }

    private fun loadResources(bFromAdmin: Boolean) {
        // The spinner is hidden by dealFail or by either resource observer; setup runs this twice
        // back to back, once per flag value.
        showLoading()
        viewModel.loadResources(userUid, object : DealResourceCallback {
            override fun dealFail(e: String) {
                hideLoading()
            }
        }, bFromAdmin)
    }

    private fun calculateAge(birthDay: Long): Long {
        // Compares dates as yyyyMMdd numbers: their difference divided by 10000 gives whole years,
        // because the month-day digits only carry into the year digits once a full year has
        // passed. A difference of 249999 gives 24 and 250000 gives 25. A future birthday gives a
        // negative value, clamped to 0; both dates use the default time zone.
        val dateTime = Date(birthDay)
        val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val strBirth = dateTimeFormat.format(dateTime)
        val intBirth = strBirth.toLong()
        val strNow = dateTimeFormat.format(Date())
        val intNow = strNow.toLong()
        val age = (intNow - intBirth) / 10000
        return if (age < 0) 0 else age
    }

    private fun showGifts() {
        personal_page_gifts?.visibility = View.VISIBLE
        personal_page_gift_list?.visibility = View.VISIBLE
    }

    private fun hideGifts() {
        personal_page_gifts?.visibility = View.GONE
        personal_page_gift_list?.visibility = View.GONE
    }

    private fun showSkills() {
        personal_page_skills?.visibility = View.VISIBLE
        skills_view?.visibility = View.VISIBLE
    }

    private fun hideSkills() {
        personal_page_skills?.visibility = View.GONE
        skills_view?.visibility = View.GONE
    }

    private fun updateSkills() {
        // Prefers the edited profile over the loaded one.
        val userInfo = viewModel.updatedUserProfile.value ?: viewModel.userProfile.value
        val userSkills = userInfo?.skills
        if (userSkills.isNullOrEmpty()) {
            hideSkills()
        } else {
            showSkills()
            val skillList: MutableList<I18nVO> = ArrayList()
            val skills = viewModel.skills.value
            // An empty global skill list hides the section. A null list, meaning not loaded yet,
            // leaves skillList empty and also hides it until the skills observer calls this again.
            if (skills != null && skills.isEmpty()) {
                hideSkills()
                return
            }

            /**
             * 筛选展示项
             */
            skills?.let {
                // A global skill is kept when a user skill's key contains its key; a global skill
                // matched by several user skills is added once per match.
                for (userSkill in userSkills) {
                    for (globalSkill in skills) {
                        if (globalSkill.key?.let { userSkill.key?.contains(it) } == true) {
                            val skillVO = I18nVO()
                            skillVO.key = globalSkill.key
                            skillVO.i18n = globalSkill.i18n
                            skillList.add(skillVO)
                        }
                    }
                }
            }

            if (skillList.isEmpty()) {
                hideSkills()
                return
            }

            skills_view.setLabels<I18nVO>(skillList, object : LabelsView.LabelTextProvider<I18nVO> {
                override fun getLabelText(
                        label: TextView?,
                        position: Int,
                        data: I18nVO
                ): CharSequence? {
                    Logger.info("ClientPersonalPageFragment", "update select item")
                    //更新背景色
                    val gradientDrawable: GradientDrawable = label?.background as GradientDrawable
                    // Label colors cycle through five entries: position 7 gives 7 % 5 = 2, the
                    // third color. The cast above assumes every label background is a
                    // GradientDrawable.
                    when (position % 5) {
                        0 -> {
                            gradientDrawable.setColor(resources.getColor(R.color.selected_skill_color_one))
                        }
                        1 -> {
                            gradientDrawable.setColor(resources.getColor(R.color.selected_skill_color_two))
                        }
                        2 -> {
                            gradientDrawable.setColor(resources.getColor(R.color.selected_skill_color_three))
                        }
                        3 -> {
                            gradientDrawable.setColor(resources.getColor(R.color.selected_skill_color_four))
                        }
                        4 -> {
                            gradientDrawable.setColor(resources.getColor(R.color.selected_skill_color_five))

                        }
                    }

                    return data.i18n
                }

            })
        }
    }

    private fun showAboutMe() {
        personal_page_about_me?.visibility = View.VISIBLE
        personal_page_about_me_content?.visibility = View.VISIBLE
    }

    private fun hideAboutMe() {
        personal_page_about_me?.visibility = View.GONE
        personal_page_about_me_content?.visibility = View.GONE
    }

    private fun showLanguages() {
        personal_page_language?.visibility = View.VISIBLE
        personal_page_language_list?.visibility = View.VISIBLE
    }

    private fun hideLanguages() {
        personal_page_language?.visibility = View.GONE
        personal_page_language_list?.visibility = View.GONE
    }

    /**
     * 展示主播专属操作
     */
    private fun updateAnchorGroup(userInfo: UserInfo?) {
        // Profile type 2 counts as anchor; this shows group_anchor and, with sync enabled, makes
        // loadGifts use GiftListStrategy.
        if (userInfo == null) {
            return
        }
        //是否是主播
        isAnchor = userInfo.type?.toInt() == 2
        if (isAnchor) {
            group_anchor?.visibility = View.VISIBLE
        } else {
            group_anchor?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // The report dialog is dismissed before the view goes so no dialog outlives the page, and
        // then the fragment's subscriptions are disposed.
        reportDialog?.dismiss()
        super.onDestroyView()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * 监听 到  指定 addResourceMessage的消息
     *
     * @param addResourceMessage
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: ResourcesAddedMessage) {
        // Reloads only the set that changed: isPublic is passed as the bFromAdmin flag of
        // loadResources.
        loadResources(addResourceMessage.isPublic)
    }


    /**
     * 监听 到  DeleteResourceMessage的消息
     *
     * @param deleteResourceMessage
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        // Same as for added resources: only the set matching isPublic is reloaded.
        loadResources(deleteResourceMessage.isPublic)
    }
}
