/*
 * Shows a user's profile page for the uid passed in the arguments. The page has a swipeable photo
 * and video pager capped at six items, a horizontally scrolling private gallery, gifts, languages,
 * skills, about-me text and online status, and on another user's page it also shows report and
 * video-call actions. onViewCreated reads the uid and wires listeners and adapters. It then
 * obtains the activity-scoped PersonalViewModel and starts its loads. Every result comes back
 * through LiveData observers that copy data into the fragment's lists and call the matching update
 * method. The lists are shared by reference with their adapters, so each change is followed by a
 * notify call. Scrolling fades the toolbar and status bar from transparent to white, and resource
 * add or delete messages from the dispatcher trigger a reload.
 */
package com.dorvarex.callme.personal.fragment

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsInfo
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.AnchorGalleryListActivity
import com.dorvarex.callme.personal.activity.BrowserPhotoActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.AnchorPrivateGalleryAdapter
import com.dorvarex.callme.personal.adapter.GiftAdapter
import com.dorvarex.callme.personal.adapter.LanguageAdapter
import com.dorvarex.callme.personal.adapter.PhotoPageAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.impl.GiftListStrategy
import com.dorvarex.callme.personal.impl.IGiftStrategy
import com.dorvarex.callme.personal.impl.ReceivedGiftStrategy
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage
import com.dorvarex.callme.personal.model.AnchorPrivateGalleryBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.model.GiftsInfoBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.ObservableScrollView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.util.NetworkUtil
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtil

/**
 * Main personal page UI.
 */
class PersonalPageFragment : BaseFragment(), ObservableScrollView.OnObservableScrollViewListener {

    /**
     * Assigned in observeViewModel and scoped to the activity, so other fragments of the same
     * activity share it. Every load call and the report options use it, so nothing may touch it
     * before setupClickListeners reaches observeViewModel.
     */
    private lateinit var viewModel: PersonalViewModel

    /**
     * Both adapters are created in setupClickListeners only when an activity is present; otherwise
     * they stay null, which is why every use goes through a safe call.
     */
    private var giftAdapter: GiftAdapter? = null
    private var languageAdapter: LanguageAdapter? = null
    /**
     * Index of the page selected in the photo pager. onPageSelected uses it to index resourceList,
     * and it is handed to BrowserPhotoActivity as the starting position.
     */
    private var currentPage: Int = 0
    // Whether the personal page is the user's own.
    private var isSelf: Boolean = true
    // Anchor's UID
    private var anchorUid: Long? = null

    // Report dialog
    private var reportDialog: ReportDialog? = null

    /**
     * Set to true once startLiveInvite runs, whether or not the invite activity is then actually
     * started.
     */
    private var inviteStarted = false

    /**
     * Interpolates the name and ID text color from white at the top of the page to black once the
     * page has scrolled the full scrollRange.
     */
    private lateinit var argbEvaluator: ArgbEvaluator
    /**
     * Scroll distance in pixels over which the fade runs: screen width minus 56dp. For example, if
     * 56dp is 168 px on a 1080 px wide screen, the range is 912 px.
     */
    private var scrollRange: Int = 0
    /**
     * Dot views currently placed in ll_indicators; updateIndicators clears this list and rebuilds
     * it on every call.
     */
    private val indicatorsList = ArrayList<ImageView>()

    /**
     * User info bound to the views.
     */
    private var userInfo: UserInfo? = null

    /**
     * User's own resources
     */
    private var resourceList: List<Resource> = arrayListOf()

    /**
     * Copy of the latest secondaryResources list. It feeds the private gallery and is what
     * openGalleryBrowser passes on, so gallery positions are indices into this list.
     */
    private val allResourceList = arrayListOf<Resource>()

    /**
     * Anchor's own gift
     */
    private val giftList = arrayListOf<GiftsInfoBean>()

    /**
     * Language list
     */
    private val languageList = arrayListOf<String>()

    /**
     * ImageViews shown by photoPageAdapter, one per resourceList item up to six. updateImageViews
     * clears and rebuilds it on each album update.
     */
    private val photoViewList = arrayListOf<ImageView>()

    /**
     * Gallery items that mirror allResourceList index for index, up to Constants.MAX_PHOTO_AMOUNT.
     * A video entry starts as a placeholder and is replaced when its frame URL arrives.
     */
    private val private_gallery_list = arrayListOf<AnchorPrivateGalleryBean>()
    private var anchorPrivateGalleryAdapter: AnchorPrivateGalleryAdapter? = null


    /**
     * Pager adapter over photoViewList. Its count also decides how many indicator dots
     * updateIndicators draws.
     */
    private var photoPageAdapter: PhotoPageAdapter? = null

    /**
     * Disposed in onDestroyView if it has not been disposed already.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_page, container, false)
    }

    /**
     * The order matters. Arguments must be read before setupClickListeners, because that method
     * uses anchorUid for the loads it starts. The scroll listener can only be attached once the
     * views exist. The subscribe here is paired with the unsubscribe in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.transparent)
            statusBarView(R.id.status_bar).navigationBarColor(R.color.white)
            init()
            init()
        }
        readArguments()
        setupClickListeners()
        initScrollView()
        SlyDispatcher.subscribe(this)
    }

    private fun initScrollView() {
        argbEvaluator = ArgbEvaluator()
        // The width and the 56dp offset are both in pixels here, so the fade ends after roughly
        // one screen width of scrolling, less the offset.
        scrollRange = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(56f)
        val observableScrollView = requireView().findViewById(R.id.observable_scrollview) as ObservableScrollView
        observableScrollView.setOnObservableScrollViewListener(this)
    }

    /**
     * Maps the vertical offset y to a fraction of scrollRange, then applies it to the toolbar
     * alpha, the title colors, the icon set and the status bar font. With scrollRange 912, y = 456
     * gives 0.5, an alpha of 127 (127.5 truncated) and a text color halfway between white and
     * black. The white icons remain at that point. Any y of 912 or more gives a fully opaque white
     * bar.
     */
    override fun onObservableScrollViewListener(l: Int, y: Int, oldl: Int, oldy: Int) {
        // Clamping keeps the fraction in 0..1, so the alpha stays within the 0..255 range that
        // Color.argb expects.
        var yPercent = y * 1f / scrollRange
        if (yPercent < 0) {
            yPercent = 0f
        }
        if (yPercent > 1) {
            yPercent = 1f
        }
        // 计算透明度
        val alpha = 255 * yPercent
        requireView().findViewById<ConstraintLayout>(R.id.custom_toolbar).setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
        requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
        // 渐变字体颜色
        val evaluate = argbEvaluator.evaluate(yPercent, this.resources.getColor(R.color.white), this.resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.anchor_name_tv).setTextColor(evaluate as Int)
        requireView().findViewById<TextView>(R.id.anchor_id_tv).setTextColor(evaluate as Int)

        // Above three quarters of the range the background is mostly white, so the dark icon
        // variants are used instead. With scrollRange 912, the switch happens once y passes 684.
        if (yPercent > 0.75f) {
            requireView().findViewById<ImageView>(R.id.personal_page_back_iv).setImageResource(R.drawable.back_black)
            requireView().findViewById<ImageView>(R.id.personal_edit_iv).setImageResource(R.drawable.personal_edit_black)
        } else {
            requireView().findViewById<ImageView>(R.id.personal_page_back_iv).setImageResource(R.drawable.back_white)
            requireView().findViewById<ImageView>(R.id.personal_edit_iv).setImageResource(R.drawable.personal_edit_white)
        }
        ImmersionBar.with(this).run {
            // At the very top the bar is transparent over the photos, so light status bar icons
            // are kept. Otherwise dark icons are requested, with yPercent passed as the second
            // argument.
            if (yPercent == 0f) {
                statusBarDarkFont(false)
            } else {
                statusBarDarkFont(true, yPercent)
            }
            init()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Extract arguments from bundle
     */
    private fun readArguments() {
        // Bundle.getLong returns 0 when the key is absent, so arguments without the key give a uid
        // of 0 rather than null.
        arguments?.let {
            anchorUid = it.getLong(ARGUMENT_ANCHOR_UID)
        }
    }

    /**
     * Set up click listeners for views
     */
    private fun setupClickListeners() {
        // This only shows a warning toast. The listeners are still wired and the loads below still
        // start.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(R.string.home_net_work_error_1)
        }

        // Languages are hidden by default.
        hideLanguages()

        // The role-dependent groups are switched first, using the isSelf value in effect at this
        // point.
        updateRoleViews()

        requireView().findViewById<ImageView>(R.id.personal_page_back_iv)
            .setOnClickListener {
                Logger2.log(TAG, "personal_page_back_iv")
                activity?.finish()
            }
        requireView().findViewById<ImageView>(R.id.personal_edit_iv)
            .setOnClickListener {
                Logger2.log(TAG, "personal_edit_iv")
                // The edit tap is reported to the event service only when AppConfig2.syncEnabled
                // is set; the edit page opens either way.
                if (AppConfig2.syncEnabled) {
                    AxisHub.getService(IEventReporter::class.java)?.report("10806", "0001")
                }
                PersonalPageActivity.startEditPage(activity!!)
            }
        requireView().findViewById<TextView>(R.id.not_resource_tip_tv)
            .setOnClickListener {
                Logger2.log(TAG, "not_resource_tip_tv")
                PersonalPageActivity.startEditPage(activity!!)
            }
        requireView().findViewById<ImageView>(R.id.personal_page_play)
            .setOnClickListener {
                Logger2.log(TAG, "personal_page_play")
                BrowserPhotoActivity.start(activity!!, resourceList, currentPage)
            }
        requireView().findViewById<ImageView>(R.id.anchor_report_iv)
            .setOnClickListener {
                // The dialog is built on the first tap and reused afterwards. Each option calls
                // reportUser for anchorUid with its own numeric reason code, and cancel sends
                // nothing.
                if (reportDialog == null) {
                    reportDialog = ReportDialog(context!!, object : IReportLiveListener {
                        override fun pornFraud() {
                            viewModel.reportUser(anchorUid, 1)
                        }

                        override fun incorrectInfo() {
                            viewModel.reportUser(anchorUid, 3)
                        }

                        override fun harassment() {
                            viewModel.reportUser(anchorUid, 4)
                        }

                        override fun politically() {
                            viewModel.reportUser(anchorUid, 5)
                        }

                        override fun cancel() {
                        }
                    })
                }
                reportDialog?.show()
            }
        requireView().findViewById<View>(R.id.video_call_bt)
            .setOnClickListener {
                // A call needs network first. It then uses the profile the model last delivered,
                // and if none has arrived yet it shows the missing-info toast instead.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.home_net_work_error_1)
                    return@setOnClickListener
                }
                val userInfo = viewModel.userProfile.value
                if (context != null &&  userInfo != null) {
                    startLiveInvite(userInfo, true)
                } else {
                    ToastUtil.showToast(R.string.no_anchor_info_tip)
                }
            }
        // The adapters wrap the fragment's own lists directly, so later changes to those lists
        // only need a notify call to appear.
        activity?.let {
            giftAdapter = GiftAdapter(it, giftList)
            languageAdapter = LanguageAdapter(it, languageList)
            photoPageAdapter = PhotoPageAdapter(photoViewList)
        }
        requireView().findViewById<ViewPager>(R.id.personal_page_photos_pg).adapter=photoPageAdapter
        requireView().findViewById<ViewPager>(R.id.personal_page_photos_pg).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // position indexes resourceList directly. This relies on the pager pages being
                // built from resourceList in the same order, which updateImageViews keeps for the
                // first six items.
                val resourceType = resourceList[currentPage].type
                // Type 2 is a video resource
                if (resourceType != null && resourceType == 2){
                    requireView().findViewById<ImageView>(R.id.personal_page_play).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.personal_page_play).visibility = View.INVISIBLE
                }
                // Redraws the dots so the newly selected page gets the current-page drawable.
                updateIndicators()
            }
        })
        photoPageAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.personal_page_gift_list).adapter = giftAdapter
        requireView().findViewById<RecyclerView>(R.id.personal_page_gift_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        giftAdapter?.notifyDataSetChanged()

        requireView().findViewById<RecyclerView>(R.id.personal_page_language_list).adapter = languageAdapter
        requireView().findViewById<RecyclerView>(R.id.personal_page_language_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        languageAdapter?.notifyDataSetChanged()

        // This must run before the load calls below: it assigns viewModel and attaches the
        // observers that receive their results.
        observeViewModel()

        loadUserInfo()
        // The "more" link opens the full gallery list for anchorUid.
        requireView().findViewById<LinearLayout>(R.id.anchorGalleryMoreLl).setOnClickListener { AnchorGalleryListActivity.start(activity!!, anchorUid!!, false) }
        // Attached before the loads, so the first gallery list delivered already has an adapter to
        // notify.
        setupGalleryRecycler()
        loadAnchorInfo()
        // Both calls show the loading indicator. Their results arrive through the albumResources
        // and secondaryResources observers, which hide it again; a failure only hides it.
        loadResources(true)
        loadResources(false)
    }

    private fun observeViewModel() {
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java).apply {
                // A new profile starts the gift load, binds the fields and requests the skill
                // dictionary. The skills themselves are drawn later, when the skills observer
                // fires.
                userProfile.observe(this@PersonalPageFragment, object : Observer<UserInfo> {
                    override fun onChanged(t: UserInfo?) {
                        loadGifts(t)
                        bindUserInfo(t)
                        viewModel.loadSkills()
                    }
                })
                // An updated profile rebinds the fields and redraws skills against the dictionary
                // already loaded, without reloading gifts.
                updatedUserProfile.observe(this@PersonalPageFragment, object : Observer<UserInfo> {
                    override fun onChanged(t: UserInfo?) {
                        bindUserInfo(t)
                        updateSkills()
                    }
                })
                albumResources.observe(this@PersonalPageFragment, object : Observer<List<Resource>> {
                    override fun onChanged(t: List<Resource>?) {
                        hideLoading()
                        if(t == null){
                            Logger2.log(TAG, "ResourceList is null")
                        }
                        t?.let{
                            Logger2.log(TAG, "it.size:"+it.size)
                        }
                        // A null list keeps the previous resources, so the pager is rebuilt from
                        // the old data rather than cleared.
                        resourceList = t?: resourceList
                        updateImageViews()

                    }
                })
                secondaryResources.observe(this@PersonalPageFragment, object : Observer<List<Resource>> {
                    override fun onChanged(t: List<Resource>?) {
                        hideLoading()
                        if(t == null){
                            Logger2.log(TAG, "ResourceList is null")
                        }
                        t?.let{
                            Logger2.log(TAG, "it.size:"+it.size)
                        }
                        // A null list leaves the gallery data as it was; a non-null list replaces
                        // it completely, including with an empty one.
                        t?.let {
                            allResourceList.clear()
                            allResourceList.addAll(it)
                        }
                        updateGalleryView()
                    }
                })
                anchorStatus.observe(this@PersonalPageFragment, object : Observer<AnchorStatus> {
                    override fun onChanged(t: AnchorStatus?) {
                        // A missing status becomes 3, which matches no branch in updateStatus and
                        // so shows the offline drawable and text.
                        updateStatus(t?.let { it.status }?:3)
                    }
                })
                skills.observe(this@PersonalPageFragment, object : Observer<List<I18nVO>> {
                    override fun onChanged(t: List<I18nVO>?) {
                        updateSkills()
                    }
                })

            }
        }
    }

    private fun setupGalleryRecycler(){
        // The adapter receives isSelf along with the list. The decoration adds 8dp spacing between
        // items, and a tap opens the browser at that item's position.
        anchorPrivateGalleryAdapter = AnchorPrivateGalleryAdapter(private_gallery_list,isSelf)
        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv).adapter = anchorPrivateGalleryAdapter
        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv).addItemDecoration(LinearLayoutSpacesItemDecoration(DisplayUtils.dpToPx(8f),0,true))
        anchorPrivateGalleryAdapter?.setOnItemClickListener { adapter, view, position -> openGalleryBrowser(position)}
    }

    private fun startLiveInvite(userInfo: UserInfo, singleMode: Boolean){
        inviteStarted = true
        // The invite starts only while the fragment is added and not detached. The target uid
        // falls back to 0 if the profile has none.
        if (isAdded && !isDetached) {
            activity?.let {
                AxisHub.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(it, userInfo?.uid ?: 0L, userInfo?.nickname, 1, true)
            }
        }
    }

    /**
     * Extract user's resources and arrange it for ImageView display
     */
    private fun updateImageViews() {
        Logger2.log(TAG, "updateImageViewList")
        photoViewList.clear()
        // forEachIndexed cannot break out early, so items from index 6 onward are skipped one by
        // one, and at most six views are built.
        resourceList.forEachIndexed{ index, resource ->
            //显示6个资源
            if (index >= 6){
                return@forEachIndexed
            }
            val imageView = ImageView(activity).apply {
                scaleType= ImageView.ScaleType.CENTER_CROP
                Logger2.log(TAG, "url:"+resource.url)
                setOnClickListener {
                    Logger2.log(TAG, "personal_page_play")
                    BrowserPhotoActivity.start(activity!!, resourceList, currentPage)
                }
            }

            // For a video (type 2), the resource URL is loaded first. When fetchVideoFrame calls
            // back, the extracted frame URL is loaded into the same view. The bounds check skips
            // the write if the list was rebuilt with fewer views in the meantime.
            when(resource.type){
                2 ->{
                    ImageLoader2.loadWithProgress(imageView, resource.url)
                    photoViewList.add(imageView)
                    photoPageAdapter?.notifyDataSetChanged()
                    // Only the first item sets the play button here, because the pager starts on
                    // page 0; onPageSelected handles it for later pages.
                    if (index == 0){
                        requireView().findViewById<ImageView>(R.id.personal_page_play).visibility = View.VISIBLE
                    }
                    context?.let {
                        PersonalUtils.fetchVideoFrame(it, resource.url.orEmpty(), object : GetUrlCallback{
                            override fun getUrl(url: String) {
                                Logger2.log(TAG, "frameUrl:$url")
                                ImageLoader2.loadWithProgress(imageView, url)
                                if (index < photoViewList.size){
                                    photoViewList[index] = imageView
                                    photoPageAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                }
                else -> {
                    ImageLoader2.loadWithProgress(imageView, resource.url)
                    if (index == 0){
                        requireView().findViewById<ImageView>(R.id.personal_page_play).visibility = View.INVISIBLE
                    }
                    photoViewList.add(imageView)
                    photoPageAdapter?.notifyDataSetChanged()
                }
            }
        }

        // No views means an empty pager, so the placeholder image is shown. The text prompt
        // appears only on one's own page, where tapping it opens the edit page.
        if (photoViewList.size == 0){
            photoPageAdapter?.notifyDataSetChanged()
            requireView().findViewById<ImageView>(R.id.not_resource_tip_iv).visibility = View.VISIBLE
            if (isSelf) {
                requireView().findViewById<TextView>(R.id.not_resource_tip_tv).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.not_resource_tip_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.not_resource_tip_tv).visibility = View.GONE
            updateIndicators()
        }
    }

    private fun updateGalleryView(){
        // An empty list hides the whole gallery section.
        if (allResourceList.size == 0){
            requireView().findViewById<View>(R.id.anchorPrivateGralleryCl).visibility = View.GONE
        }else{
            requireView().findViewById<View>(R.id.anchorPrivateGralleryCl).visibility = View.VISIBLE
            private_gallery_list.clear()
            // Both branches add exactly one entry per resource, so private_gallery_list[index]
            // lines up with allResourceList[index]. That alignment is what lets the async frame
            // callback replace its own placeholder.
            allResourceList.forEachIndexed { index,resource ->
               //显示15个资源
                if (index >= Constants.MAX_PHOTO_AMOUNT){
                    return@forEachIndexed
                }
                when (resource.type) {
                    2 ->{
                        //临时占位
                        private_gallery_list.add(AnchorPrivateGalleryBean("",resource.type))
                        anchorPrivateGalleryAdapter?.notifyDataSetChanged()
                        context?.let {
                            PersonalUtils.fetchVideoFrame(it, resource.url.orEmpty(), object : GetUrlCallback{
                                override fun getUrl(url: String) {
                                    Logger2.log(TAG, "frameUrl:$url")
                                    // Skips the replacement if the list was cleared and rebuilt
                                    // shorter before the frame arrived.
                                    if (index < private_gallery_list.size){
                                        private_gallery_list[index] = AnchorPrivateGalleryBean(url,resource.type)
                                        anchorPrivateGalleryAdapter?.notifyDataSetChanged()
                                    }
                                }
                            })
                        }

                    }
                    else -> {
                        private_gallery_list.add(AnchorPrivateGalleryBean(resource.url.orEmpty(),resource.type))
                    }
                }

            }
            // One notify after the loop covers the non-video entries, which do not notify one by
            // one.
            anchorPrivateGalleryAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Update indicator views.
     */
    private fun updateIndicators() {
        // Without a pager adapter there are no pages to count, so no dots are drawn.
        if (photoPageAdapter == null) {
            return
        }
        view?.findViewById<LinearLayout>(R.id.ll_indicators)?.removeAllViews()
        indicatorsList.clear()

        val padding = DisplayUtils.dp2px(4f)
        // Draws one dot per page. For example, four photos give four dots, and the one matching
        // the pager's current item uses the current-page drawable. Dots are skipped while no
        // context is available.
        repeat(this.photoPageAdapter?.count ?: 0) { index ->
            context?.let {
                val imageView = ImageView(it)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                imageView.setPaddingRelative(padding, 0, padding, 0)
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER
                if (view?.findViewById<ViewPager>(R.id.personal_page_photos_pg)?.currentItem == index) {
                    imageView.setImageResource(R.drawable.bg_photo_page_current)
                } else {
                    imageView.setImageResource(R.drawable.bg_photo_page_other)
                }
                indicatorsList.add(imageView)
                view?.findViewById<LinearLayout>(R.id.ll_indicators)?.addView(imageView)
            }
        }
    }

    /**
     * Extract fields from user profile and then bind them to the views.
     *
     * @param user
     */
    private fun bindUserInfo(user: UserInfo?) {
        // A null profile returns early and leaves every field as it was last bound.
        user?: return
        userInfo = user

        // The price is printed as given, followed by the "/min" suffix.
        requireView().findViewById<TextView>(R.id.personal_page_per_min).text = "${userInfo?.price}/min"

        if (!TextUtils.isEmpty(userInfo?.nickname)) {
            requireView().findViewById<TextView>(R.id.anchor_name_tv).text=userInfo?.nickname
        }

        if (!TextUtils.isEmpty(userInfo?.region)) {
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.anchor_location_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).text = userInfo?.region
        }else{
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.anchor_location_icon).visibility = View.INVISIBLE
        }


        // A missing uid hides the ID line instead of showing an empty label.
        if (userInfo?.uid == null) {
            requireView().findViewById<TextView>(R.id.anchor_id_tv).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.anchor_id_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.anchor_id_tv).text  = "ID:${userInfo?.uid.toString()}"
        }

        if (userInfo?.birthday == null) {
            requireView().findViewById<TextView>(R.id.anchor_birthday).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.anchor_sex_icon).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.anchor_birthday).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.anchor_sex_icon).visibility = View.VISIBLE
            // The birthday is treated as epoch milliseconds and shown as an age in whole years.
            userInfo?.birthday?.let { birth ->
                requireView().findViewById<TextView>(R.id.anchor_birthday).text = calculateAge(birth).toString()
            }?: let {
                requireView().findViewById<TextView>(R.id.anchor_birthday).visibility = View.INVISIBLE
            }
        }

        // Hide "about me" when there isn't any.
        if (TextUtils.isEmpty(userInfo?.signature)) {
            hideAboutMe()
        } else {
            showAboutMe()
            requireView().findViewById<TextView>(R.id.personal_page_about_me_content)
                .text = userInfo?.signature
        }

        // Languages replace the current entries here. An empty or missing list leaves them as
        // they are.
        if (userInfo?.languages == null || userInfo?.languages?.isEmpty() == true) {

        } else {
            // The list is replaced in place, so languageAdapter, which holds the same list, shows
            // the new entries after the notify.
            languageList.clear()
            for (language in userInfo?.languages!!) {
                languageList.add(language)
            }
            languageAdapter?.notifyDataSetChanged()
            showLanguages()
        }
    }

    /**
     * Status 1 shows the online drawable and text, and 2 shows busy. Status 0 and any other value
     * keep the offline defaults set before the when.
     */
    private fun updateStatus(status: Int) {
        var drawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
        @StringRes var statusText = R.string.anchor_offline_status
        when (status) {
            0 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
                statusText = R.string.anchor_offline_status
            }
            1 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_online_status)
                statusText = R.string.anchor_online_status
            }
            2 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_busy_status)
                statusText = R.string.anchor_busy_status
            }
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // applied first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.anchor_online_status).setText(statusText)
        requireView().findViewById<TextView>(R.id.anchor_online_status).setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Load the anchor status
     */
    fun loadUserInfo() {
        // The result comes back through the anchorStatus observer, which calls updateStatus.
        viewModel.loadAnchorStatus(anchorUid)
    }

    /**
     * Load anchor info
     */
    private fun loadAnchorInfo() {
        // Using this to get my own user info
        val userService = AxisHub.getService(IUserInfoService::class.java)
        userService?.getMyUserInfo()
        // The result arrives through the userProfile observer, which then starts gifts, binding
        // and the skill load.
        viewModel.loadUserInfo(anchorUid!!)
    }

    /**
     * Load anchor's gifts using an intermediate gift strategy for different occasions.
     *
     * Hide or show gifts according to the result
     */
    private fun loadGifts(anchor: UserInfo?) {
        // On one's own page, gifts come from ReceivedGiftStrategy for anchorUid. On another user's
        // page, the gifts listed in the profile's recvGifts are used. Both report back through the
        // same callback.
        val strategy: IGiftStrategy = if (isSelf) {
            ReceivedGiftStrategy(anchorUid!!)
        } else {
            GiftListStrategy(anchor?.recvGifts)
        }
        strategy?.getGifts(object : LoadGiftCallback {
            override fun onFail(code: Int, failReason: String?) {
                hideGifts()
            }

            // A null or empty result hides the gift section. Otherwise each PropsInfo becomes a
            // GiftsInfoBean holding its icon URL and count, which is appended to giftList before
            // one notify.
            override fun onSuccess(list: List<PropsInfo>?) {
                if (list.isNullOrEmpty()) {
                    hideGifts()
                } else {
                    showGifts()

                    // Bind gift info to views
                    list.forEach { propsInfo ->
                        val gift = GiftsInfoBean()
                        gift.giftUrl = propsInfo.iconUrl
                        gift.giftCount = propsInfo.count
                        giftList.add(gift)
                    }
                    giftAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun loadResources(refresh: Boolean) {
        showLoading()
        viewModel.loadResources(anchorUid, object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, refresh)
    }

    /**
     * Both dates are formatted as yyyyMMdd numbers, so their difference is the years times 10000
     * plus a month-day offset. Integer division by 10000 therefore counts only completed years: a
     * difference of 249999 gives 24, and one of 250000 gives 25. A birth date after today gives a
     * negative value, which is returned as 0.
     */
    private fun calculateAge(milliseconds: Long): Long {
        val date = Date(milliseconds)
        // SimpleDateFormat uses the default time zone for both dates, so a birthday stored near
        // midnight can shift by a day.
        val df = SimpleDateFormat("yyyyMMdd")
        val birthDate = df.format(date).toLong()
        val curDate = df.format(Date()).toLong()
        val age = (curDate - birthDate) / 10000

        return if (age < 0) {
            0L
        } else age
    }

    private fun showGifts() {
        view?.findViewById<TextView>(R.id.personal_page_gifts)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.visibility = View.VISIBLE
    }

    private fun hideGifts() {
        view?.findViewById<TextView>(R.id.personal_page_gifts)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.visibility = View.GONE
    }

    private fun showSkills() {
        view?.findViewById<TextView>(R.id.personal_page_skills)?.visibility = View.VISIBLE
        view?.findViewById<LabelsView>(R.id.skills_view)?.visibility = View.VISIBLE
    }

    private fun hideSkills() {
        view?.findViewById<TextView>(R.id.personal_page_skills)?.visibility = View.GONE
        view?.findViewById<LabelsView>(R.id.skills_view)?.visibility = View.GONE
    }

    /**
     * Prefers the updated profile over the initial one. It keeps only the skills whose key
     * contains a key from the skills dictionary, and labels them with the dictionary's translated
     * text. The section is hidden when the profile has no skills, when the dictionary is empty, or
     * when nothing matches. A dictionary that has not loaded yet (null) also ends with nothing to
     * show.
     */
    private fun updateSkills() {
        val userProfile = viewModel.updatedUserProfile.value ?: viewModel.userProfile.value
        if (userProfile?.skills == null || userProfile?.skills?.isEmpty() == true) {
            hideSkills()
        } else {
            showSkills()
            // Bind skills to views
            val userSkillList = userProfile.skills!!

            // Build a list of Vo
            val showList: ArrayList<I18nVO> = ArrayList()
            val skillVoList = viewModel.skills.value
            if (skillVoList != null && skillVoList.isEmpty()){
                hideSkills()
                return
            }
            skillVoList?.let { voList ->
                userSkillList.forEach { skill ->
                    voList.forEach { vo ->
                        if (vo.key?.let { skill.key?.contains(it) } == true) {
                            showList.add(I18nVO().apply {
                                key = vo.key
                                i18n = vo.i18n
                            })
                        }
                    }
                }
            }

            if (showList.isEmpty()) {
                hideSkills()
                return
            }

            requireView().findViewById<LabelsView>(R.id.skills_view).setLabels(showList, object : LabelsView.LabelTextProvider<I18nVO> {
                override fun getLabelText(view: TextView, position: Int, data: I18nVO): CharSequence? {
                    Logger2.log(TAG, "update select item")
                    // The cast requires each label's background to be a GradientDrawable; any
                    // other drawable type throws ClassCastException here.
                    val bgDrawable = view.background as GradientDrawable
                    // Label backgrounds cycle through five colors by position, so position 7 gets
                    // the third color.
                    when (position % 5) {
                        0 -> {
                            bgDrawable.setColor(resources.getColor(R.color.selected_skill_color_one))
                        }
                        1 -> {
                            bgDrawable.setColor(resources.getColor(R.color.selected_skill_color_two))
                        }
                        2 -> {
                            bgDrawable.setColor(resources.getColor(R.color.selected_skill_color_three))
                        }
                        3 -> {
                            bgDrawable.setColor(resources.getColor(R.color.selected_skill_color_four))
                        }
                        4 -> {
                            bgDrawable.setColor(resources.getColor(R.color.selected_skill_color_five))
                        }
                    }
                    return data.i18n
                }
            })
        }
    }

    private fun showAboutMe() {
        view?.findViewById<TextView>(R.id.personal_page_about_me)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.personal_page_about_me_content)?.visibility = View.VISIBLE
    }

    private fun hideAboutMe() {
        view?.findViewById<TextView>(R.id.personal_page_about_me)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.personal_page_about_me_content)?.visibility = View.GONE
    }

    private fun showLanguages() {
        view?.findViewById<TextView>(R.id.personal_page_language)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.personal_page_language_list)?.visibility = View.VISIBLE
    }

    private fun hideLanguages() {
        view?.findViewById<TextView>(R.id.personal_page_language)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.personal_page_language_list)?.visibility = View.GONE
    }

    /**
     * Update view status according to self or others
     */
    private fun updateRoleViews() {
        // One's own page hides both anchor groups and shows the edit icon. Another user's page
        // does the reverse.
        if (isSelf) {
            view?.findViewById<Group>(R.id.group_anchor)?.visibility = View.GONE
            view?.findViewById<Group>(R.id.group_anchor_video_call)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.personal_edit_iv)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<Group>(R.id.group_anchor)?.visibility = View.VISIBLE
            view?.findViewById<Group>(R.id.group_anchor_video_call)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.personal_edit_iv)?.visibility = View.GONE
        }
    }

    private fun openGalleryBrowser(position:Int){
        // position indexes allResourceList, which matches the order of the gallery items.
        AnchorGalleryBrowserActivity.start(context!!,allResourceList,anchorUid!!,position,false)
    }

    /**
     * Dismisses the report dialog and stops dispatcher messages, so no reload is started for a
     * view that is being destroyed.
     */
    override fun onDestroyView() {
        reportDialog?.dismiss()
        SlyDispatcher.unsubscribe(this)
        super.onDestroyView()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Both message handlers reload resources, passing the message's isPublic flag as the refresh
     * argument.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: ResourcesAddedMessage){
        loadResources(addResourceMessage.isPublic)
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage){
        loadResources(deleteResourceMessage.isPublic)
    }

    companion object Factory {

        private const val TAG = "PersonalPageFragment"

        /**
         * Bundle key shared by newInstance and readArguments.
         */
        const val ARGUMENT_ANCHOR_UID = "anchor_uid"

        /**
         * The uid travels in the arguments Bundle, so it is still there when the framework
         * recreates the fragment.
         */
        fun newInstance(anchorUid: Long): PersonalPageFragment {
            return PersonalPageFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARGUMENT_ANCHOR_UID, anchorUid)
                }
            }
        }

    }

}
