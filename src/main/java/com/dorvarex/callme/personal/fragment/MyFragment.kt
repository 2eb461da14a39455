/*
 * Drives the personal "me" page. It inflates the layout, shows or hides whole groups of rows
 * according to isGuest, which is taken from AppConfig2.isSyncEnabled when the view is created, and
 * sends each row's click to another activity, fragment or AxisHub service. Two photo strips,
 * public and private, are fed from LiveData in a PersonalViewModel scoped to the host activity.
 * Observers copy each emitted Resource list into a field and rebuild a parallel AnchorPhotoBean
 * list that the matching PhotosAdapter renders. Adding media goes through a permission request,
 * the picker, onActivityResult, upload and then addResources, while resource-added or
 * resource-deleted messages reload the affected strip. User info, coin balance and VIP state are
 * fetched when the view is created or on each onResume and written straight into views.
 */
package com.dorvarex.callme.personal.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.SubscriptApi
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.VipStatusBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.BillBoardActivity
import com.dorvarex.callme.personal.activity.MyIncomeActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.activity.TopFansActivity
import com.dorvarex.callme.personal.adapter.PhotosAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.FileWidthHeightSelectableFilter
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.photopick.IPhotoPickService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.live.ContactUsActivity
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dralavo.imageselector.ResourceSelectorAPI
import com.dralavo.imageselector.filter.FileTypeSelectableFilter
import com.dralavo.imageselector.loader.LocalResource
import com.gyf.immersionbar.ImmersionBar
import com.ysbing.ypermission.PermissionManager
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.event.UnicastMessage
import tv.athena.util.VersionUtil
import tv.athena.util.toast.ToastUtil
import java.util.ArrayList

/**
 * Fragment for the personal page. onViewCreated runs initData before setupViews, so isGuest and
 * viewModel are set before any view code reads them.
 */
class MyFragment : BaseImmersionFragment() {

    /**
     * Set through setCompactLayout, which create calls before the fragment is attached. It is read
     * once in setupViews, so changing it after the view exists has no visible effect until the
     * view is recreated.
     */
    private var compactLayout = false

    fun setCompactLayout(compact: Boolean) {
        compactLayout = compact
    }

    /**
     * Runs the base bar setup first, then paints both system bars white with dark icons so the
     * icons stay visible against the white page.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true).init()
    }

    /**
     * The two request codes let onActivityResult tell which strip a picker result belongs to.
     * MAX_PHOTOS_COUNT caps how many items a strip displays; it is separate from
     * Constants.MAX_PHOTO_AMOUNT, which bounds how many files the picker may return.
     */
    companion object Factory {
        private const val REQ_PUBLIC_PHOTOS_PICK = 1010
        private const val REQ_SECONDARY_PHOTOS_PICK = 1011
        private const val MAX_PHOTOS_COUNT = 15

        /**
         * Stores the layout flag on the new instance before any lifecycle call, so setupViews
         * already sees it.
         */
        fun create(compact: Boolean) = MyFragment().apply { setCompactLayout(compact) }
    }

    /**
     * Taken from the host activity's ViewModel store in observeViewModel, so its cached lists
     * outlive this fragment's view. loadData reads it directly and throws
     * UninitializedPropertyAccessException if observeViewModel found no activity.
     */
    private lateinit var viewModel: PersonalViewModel
    private var publicPhotosAdapter: PhotosAdapter? = null
    /**
     * Null means no list has reached this strip yet. The observer uses that to choose full setup
     * (adapter plus recycler) over a plain refresh.
     */
    private var publicResources: List<Resource>? = null
    /**
     * Backing list passed to publicPhotosAdapter when the adapter is built. It is cleared and
     * refilled in place, never reassigned, so the adapter keeps rendering the same instance.
     */
    private val publicPhotos: MutableList<AnchorPhotoBean> = mutableListOf()
    /**
     * The private strip's adapter, resource list and backing list follow the same rules as their
     * public counterparts above.
     */
    private var privatePhotosAdapter: PhotosAdapter? = null
    private var privateResources: List<Resource>? = null
    private val privatePhotos: MutableList<AnchorPhotoBean> = mutableListOf()
    /**
     * Overwritten in initData; the default true only holds until then. It decides which rows
     * setupViews shows, whether coins and VIP are queried, and which screen the settings row
     * opens.
     */
    private var isGuest = true
    /**
     * Holds only the dialog opened by loadUserInfo. The showLoading and dismissLoading calls used
     * by the photo flows do not use this field.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    /**
     * Order matters: initData sets isGuest and viewModel, and both are read by setupViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        setupViews()
    }

    private fun initData() {
        // Guest mode is the inverse of the sync flag. Other code branches either on this value or
        // on isSyncEnabled directly, and the two always agree after this line.
        isGuest = AppConfig2.isSyncEnabled().not()
        // Observers are attached before loadData, so values posted because of the load are handled
        // by them.
        observeViewModel()
        loadData()
    }

    /**
     * Runs on every return to the page. The ID label, coin balance, VIP state and login links are
     * refreshed because they can change while another screen is in front.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<TextView>(R.id.anchor_id_iv).text = "ID:${UidResolver.getUid()}"
        Logger2.info("MyFragment", "uid:" + UidResolver.getUid())
        refreshCoins()
        queryVip()
        updateLoginLinks()
    }

    /**
     * 刷新金币
     */
    private fun refreshCoins() {
        // Registration repeats on each onResume with the same listener object. It is removed only
        // in onDestroyView.
        if (!isGuest) {
            AxisHub.get(WalletApi::class.java)?.registerCoinsChangedListener(coinsChangedListener)
        }
        // A balance refresh is requested even for guests. For them no listener is registered here,
        // and coinsChangedListener also ignores guests.
        AxisHub.get(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener when the view goes away, because its callback writes into the view.
        AxisHub.get(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsChangedListener)
    }

    private fun setupViews() {
        // In compact mode the root layout loses all its padding.
        if (compactLayout) {
            view!!.findViewById<ConstraintLayout>(R.id.parent_layout).setPadding(0, 0, 0, 0)
        }
        view!!.findViewById<TextView>(R.id.anchor_id_iv).text = "ID:${UidResolver.getUid()}"
        Logger2.info("MyFragment", "uid:" + UidResolver.getUid())
        // The back arrow finishes the whole host activity rather than popping this fragment.
        view!!.findViewById<ImageView>(R.id.apply_anchor_back).setOnClickListener {
            Logger2.info("MyFragment", "apply_anchor_back")
            activity?.finish()
        }

        // The billboard row follows guest mode: it is visible for guests and gone otherwise.
        setBillboardVisible(isGuest)

        // Guests see the income and top-fans rows and the female default avatar. Everyone else
        // sees the VIP, coins and FAQ rows and the male default. showUserInfo later replaces the
        // avatar with the loaded image.
        if (isGuest) {
            view!!.findViewById<Group>(R.id.vip_true_content).visibility = View.GONE
            view!!.findViewById<Group>(R.id.icons_vip_group).visibility = View.GONE
            view!!.findViewById<Group>(R.id.group_my_vip_store).visibility = View.GONE
            view!!.findViewById<Group>(R.id.group_my_gold_icons).visibility = View.GONE
            view!!.findViewById<Group>(R.id.group_my_faq).visibility = View.GONE
            view!!.findViewById<Group>(R.id.group_my_income).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.group_my_top_fans).visibility = View.VISIBLE
            view!!.findViewById<AvatarMedalView>(R.id.anchor_head_iv).avatarView.setImageResource(
                R.drawable.default_female_icon
            )
        } else {
            view!!.findViewById<Group>(R.id.vip_true_content).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.icons_vip_group).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.group_my_vip_store).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.group_my_gold_icons).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.group_my_faq).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.group_my_income).visibility = View.GONE
            view!!.findViewById<Group>(R.id.group_my_top_fans).visibility = View.GONE
            view!!.findViewById<AvatarMedalView>(R.id.anchor_head_iv).avatarView.setImageResource(
                R.drawable.default_male_icon
            )
        }
        view!!.findViewById<ImageView>(R.id.personal_edit_iv).setOnClickListener {
            Logger2.info("MyFragment", "personal_edit_iv")
            openPersonalEdit()
        }
        view!!.findViewById<TextView>(R.id.anchor_home_page).setOnClickListener {
            Logger2.info("MyFragment", "anchor_home_page")
            openAnchorHome()
        }
        view!!.findViewById<TextView>(R.id.user_login_link).setOnClickListener {
            Logger2.info("MyFragment", "user_login_link")
            openLoginPage()
        }
        // The picker limit is the remaining room below Constants.MAX_PHOTO_AMOUNT, capped at 9.
        // Example: with 11 slots left the picker allows 9, and with 5 left it allows 5.
        view!!.findViewById<ImageView>(R.id.public_media_add_icon).setOnClickListener {
            requestImagePicker(
                REQ_PUBLIC_PHOTOS_PICK,
                if (Constants.MAX_PHOTO_AMOUNT - publicPhotos.size <= 9) Constants.MAX_PHOTO_AMOUNT - publicPhotos.size else 9
            )
        }
        // Same limit rule as the public strip, counted against privatePhotos.
        view!!.findViewById<ImageView>(R.id.private_media_add_icon).setOnClickListener {
            requestImagePicker(
                REQ_SECONDARY_PHOTOS_PICK,
                if (Constants.MAX_PHOTO_AMOUNT - privatePhotos.size <= 9) Constants.MAX_PHOTO_AMOUNT - privatePhotos.size else 9
            )
        }
        // The coin icon and the coins row open the same page, and the VIP button and the VIP row
        // both open the VIP store.
        view!!.findViewById<ImageView>(R.id.get_icon_btn).setOnClickListener {
            Logger2.info("MyFragment", "get_icon_btn")
            openCoinsPage()
        }
        view!!.findViewById<ImageView>(R.id.get_vip_btn).setOnClickListener {
            Logger2.info("MyFragment", "get_vip_btn")
            openVipStorePage()
        }
        view!!.findViewById<View>(R.id.my_vip_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_vip_item_btn")
            openVipStorePage()
        }
        view!!.findViewById<View>(R.id.my_gold_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_gold_item_btn")
            openCoinsPage()
        }
        view!!.findViewById<View>(R.id.my_incoming_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_incoming_item_btn")
            openIncomePage()
        }
        view!!.findViewById<View>(R.id.my_team_incoming_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_team_incoming_item_btn")
            openTeamIncomePage()
        }
        view!!.findViewById<View>(R.id.my_top_fans_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_team_incoming_item_btn")
            openTopFansPage()
        }
        view!!.findViewById<View>(R.id.my_feedback_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_feedback_item_btn")
            openFeedbackPage()
        }
        view!!.findViewById<View>(R.id.my_faq_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_faq_item_btn")
            openFaqPage()
        }
        view!!.findViewById<View>(R.id.my_settings_item_btn).setOnClickListener {
            Logger2.info("MyFragment", "my_settings_item_btn")
            openSettingsPage()
        }

        // This row always reports its event, unlike the open* helpers, which report only when sync
        // is enabled.
        view!!.findViewById<View>(R.id.my_billboard_item_btn).setOnClickListener {
            openBillboardPage()
            AxisHub.get(IEventReporter::class.java)?.report("20500", "0001")
        }

        // The first user-info load shows the blocking dialog and accepts cached data, so name and
        // avatar can appear before the remote reply arrives.
        loadUserInfo(false)
        // The version-code label appears only when AppConfig2.enabled is set; otherwise it keeps
        // its layout visibility.
        if (AppConfig2.enabled) {
            view!!.findViewById<TextView>(R.id.version).apply {
                visibility = View.VISIBLE
                text = "versioncode:${this@MyFragment.context?.let { VersionUtil.getVersionCode(it) }}"
            }
        }
    }

    private fun openBillboardPage() {
        BillBoardActivity.start(requireActivity())
    }

    /**
     * Applies one visibility to the icon, label, divider and click area of the billboard row, so
     * the four views never disagree. Hiding uses GONE, so the row takes no space.
     */
    private fun setBillboardVisible(visible: Boolean) {
        val viewList = arrayOf(
            (view!!.findViewById<ImageView>(R.id.my_billboard_iv)),
            (view!!.findViewById<TextView>(R.id.my_billboard_tv)),
            view!!.findViewById<View>(R.id.divider_line5_1_v),
            view!!.findViewById<View>(R.id.my_billboard_item_btn)
        )
        viewList.forEach {
            if (visible) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

    }

    /**
     * The login link replaces the home-page link only for non-guests who are not signed in with
     * Google while AppConfig2.isCacheEnabled() is true. A missing login service counts as not
     * Google. Example: a non-guest signed in with Google sees the home-page link.
     */
    private fun updateLoginLinks() {
        val isGoogleLogin =
            AxisHub.get(ILoginService::class.java)?.isLoginGoogle()
                ?: false
        if (isGuest || isGoogleLogin || !AppConfig2.isCacheEnabled()) {
            view!!.findViewById<TextView>(R.id.user_login_link)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.anchor_home_page)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.user_login_link)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.anchor_home_page)?.visibility = View.GONE
        }

    }

    /**
     * Binds both strips to activity-scoped LiveData using viewLifecycleOwner. Observers stop when
     * the view is destroyed, and a recreated view binds again. Nothing is observed if the fragment
     * has no activity.
     */
    private fun observeViewModel() {
        activity?.let {
            viewModel = ViewModelProviders.of(activity!!).get(PersonalViewModel::class.java)
            viewModel.albumResources
                .observe(viewLifecycleOwner, Observer<List<Resource>> { resources ->
                    dismissLoading()
                    // The first emission builds the adapter and recycler; later ones only rebuild
                    // the item list. If the first value is null the field stays null, so the next
                    // emission runs full setup again. A later null or empty emission clears the
                    // held list in place when it is a MutableList, and the refresh then empties
                    // the strip.
                    if (publicResources == null) {
                        publicResources = resources
                        setupPublicPhotoList()
                    } else {
                        if (resources == null || resources.isEmpty()) {
                            (publicResources as? MutableList<Resource>)?.clear()
                        } else {
                            publicResources = resources
                        }
                        refreshPublicPhotoList()
                    }
                })
            // Same rules as the album observer, applied to the private strip.
            viewModel.secondaryResources
                .observe(viewLifecycleOwner, Observer<List<Resource>> { resources ->
                    dismissLoading()
                    if (privateResources == null) {
                        privateResources = resources
                        setupPrivatePhotoList()
                    } else {
                        if (resources == null || resources.isEmpty()) {
                            (privateResources as? MutableList<Resource>)?.clear()
                        } else {
                            privateResources = resources
                        }
                        refreshPrivatePhotoList()
                    }
                })
        }
    }

    /**
     * Last reply from queryVipStatus. It is null until a reply arrives and is then treated as not
     * VIP.
     */
    private var vipStatus: VipStatusBean? = null

    /**
     * Only non-guests query VIP. Guests keep the VIP group hidden as setupViews left it.
     */
    private fun queryVip() {
        if (!isGuest) {
            AxisHub.get(SubscriptApi::class.java)?.queryVipStatus(object : QueryVipCallback {
                // The reply can come back after the view has gone, which is why updateVipView
                // checks attachment before touching views.
                override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                    vipStatus = vipStatusBean
                    updateVipView()
                }
            })
        }

    }

    private fun updateVipView() {
        // Skips all view writes when the fragment is not added or is detached, because view would
        // be null there.
        if (!isAdded || isDetached) {
            return
        }
        // VIP means getVip() returns 1. The deadline is formatted from vipEndTime, falling back to
        // 0 when it is absent.
        if (vipStatus != null && vipStatus!!.getVip() == 1) {
            view!!.findViewById<Group>(R.id.vip_true_content).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.get_vip_tv).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.vip_deadline).text =
                TimeUtil2.formatDate(vipStatus?.vipEndTime ?: 0L)
            view!!.findViewById<ImageView>(R.id.my_page_vip)
                .setImageResource(R.drawable.me_tab_vip_big_icon)
        } else {
            // INVISIBLE, unlike the GONE used for guests, keeps the VIP block's space in the
            // layout.
            view!!.findViewById<Group>(R.id.vip_true_content).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.get_vip_tv).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.my_page_vip)
                .setImageResource(R.drawable.me_tab_vip_big_icon_disable)
        }
    }

    private fun loadData() {
        // A null value means this activity has not loaded the album yet, so the spinner is shown
        // and a fetch starts. Otherwise the cached list is reused at once. The observer then
        // receives the same value when the view starts and, since publicResources is already set,
        // only refreshes.
        if (viewModel.albumResources.value == null) {
            showLoading()
            loadResources(true)
        } else {
            publicResources = viewModel.albumResources.value
            setupPublicPhotoList()
        }
        // Same decision for the secondary list. If both lists are missing, showLoading runs twice.
        if (viewModel.secondaryResources.value == null) {
            showLoading()
            loadResources(false)
        } else {
            privateResources = viewModel.secondaryResources.value
            setupPrivatePhotoList()
        }
    }

    /**
     * Asks the view model for the current user's album list when isAlbum is true, otherwise the
     * secondary list. Only failure is handled here, by dismissing the spinner. On success the
     * spinner is dismissed by the observers.
     */
    private fun loadResources(isAlbum: Boolean) {
        viewModel.loadResources(UidResolver.getUid(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                dismissLoading()
            }
        }, isAlbum)
    }

    /**
     * Builds the adapter over publicPhotos; if there is no activity the adapter stays null. It
     * then fills the list and attaches the adapter to the recycler.
     */
    private fun setupPublicPhotoList() {
        activity?.let {
            publicPhotosAdapter = PhotosAdapter(activity!!, publicPhotos)
        }
        refreshPublicPhotoList()
        setupPublicRecycler()
    }

    /**
     * Rebuilds publicPhotos from publicResources. A null or empty source clears the strip, shows
     * the add icon and returns early.
     */
    private fun refreshPublicPhotoList() {
        Logger2.info("EditPageFragment", "initPhotoList")
        if (publicResources == null || publicResources?.size == 0) {
            publicPhotos.clear()
            view!!.findViewById<ImageView>(R.id.public_media_add_icon)?.visibility = View.VISIBLE
            publicPhotosAdapter?.notifyDataSetChanged()
            return
        }
        // Cleared before refilling, so repeated emissions never duplicate items.
        publicPhotos.clear()
        publicResources?.let {
            var index = 0
            // Stops at MAX_PHOTOS_COUNT or at the end of the list, whichever comes first.
            while (index < MAX_PHOTOS_COUNT && index < it.size) {
                val photoSource = it?.get(index)
                val photoItem = AnchorPhotoBean()
                // Each item gets photoType 1 here, whichever strip it belongs to.
                photoItem.photoType = 1
                // isVideo is true for every type except 1, including a missing type.
                photoItem.isVideo =
                    !(photoSource?.type != null && photoSource?.type == 1)
                // Type 2 items are added without an image first, so their slot exists and item
                // order matches resource order. The frame URL is filled in when fetchVideoFrame
                // calls back, and the adapter then redraws. Without a context the item stays
                // without a picture.
                if (photoSource?.type != null && photoSource?.type == 2) {
                    publicPhotos.add(photoItem)
                    publicPhotosAdapter?.notifyDataSetChanged()
                    context?.let {
                        PersonalUtils.fetchVideoFrame(
                            it,
                            photoSource.url!!,
                            object : GetUrlCallback {
                                override fun getUrl(frameUrl: String) {
                                    Logger2.info("EditPageFragment", "frameUrl:$frameUrl")
                                    photoItem.photoUrl = frameUrl
                                    photoItem.httpUrl = photoSource.url
                                    publicPhotosAdapter?.notifyDataSetChanged()
                                }
                            })
                    }
                } else {
                    // Other types show their own URL both as the displayed image and as the link.
                    photoItem.photoUrl = photoSource?.url
                    photoItem.httpUrl = photoSource?.url
                    publicPhotos.add(photoItem)
                    publicPhotosAdapter?.notifyDataSetChanged()
                }
                index++
            }
            // Example: with 20 resources only the first 15 are shown and the add icon is hidden.
            // With 14 the icon stays visible.
            if (publicPhotos.size >= MAX_PHOTOS_COUNT) {
                view!!.findViewById<ImageView>(R.id.public_media_add_icon)?.visibility = View.GONE
            } else {
                view!!.findViewById<ImageView>(R.id.public_media_add_icon)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Lays the strip out horizontally. A tap opens the gallery at the tapped position; a
     * long-press returns false, so it is not consumed.
     */
    private fun setupPublicRecycler() {
        view!!.findViewById<RecyclerView>(R.id.public_medias_rv).adapter = publicPhotosAdapter
        view!!.findViewById<RecyclerView>(R.id.public_medias_rv).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        publicPhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger2.info("MyFragment", "public onclick position$position")
                openGallery(position, true)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })
        publicPhotosAdapter?.notifyDataSetChanged()
    }

    /**
     * Mirror of setupPublicPhotoList for the private strip, using privatePhotos as the backing
     * list.
     */
    private fun setupPrivatePhotoList() {
        activity?.let {
            privatePhotosAdapter = PhotosAdapter(activity!!, privatePhotos)
        }
        refreshPrivatePhotoList()
        setupPrivateRecycler()
    }


    /**
     * Mirror of refreshPublicPhotoList for the private strip, with the same MAX_PHOTOS_COUNT cap,
     * the same type rules and the same add-icon handling.
     */
    private fun refreshPrivatePhotoList() {
        Logger2.info("EditPageFragment", "initPhotoList")
        if (privateResources == null || privateResources?.size == 0) {
            privatePhotos.clear()
            view!!.findViewById<ImageView>(R.id.private_media_add_icon)?.visibility = View.VISIBLE
            privatePhotosAdapter?.notifyDataSetChanged()
            return
        }
        privatePhotos.clear()
        privateResources?.let {
            var index = 0
            while (index < MAX_PHOTOS_COUNT && index < it.size) {
                val photoSource = it?.get(index)
                val photoItem = AnchorPhotoBean()
                photoItem.photoType = 1
                photoItem.isVideo =
                    !(photoSource?.type != null && photoSource?.type == 1)
                if (photoSource?.type != null && photoSource?.type == 2) {
                    privatePhotos.add(photoItem)
                    privatePhotosAdapter?.notifyDataSetChanged()
                    context?.let {
                        PersonalUtils.fetchVideoFrame(
                            it,
                            photoSource.url!!,
                            object : GetUrlCallback {
                                override fun getUrl(frameUrl: String) {
                                    Logger2.info("EditPageFragment", "frameUrl:$frameUrl")
                                    photoItem.photoUrl = frameUrl
                                    photoItem.httpUrl = photoSource.url
                                    privatePhotosAdapter?.notifyDataSetChanged()
                                }
                            })
                    }
                } else {
                    photoItem.photoUrl = photoSource?.url
                    photoItem.httpUrl = photoSource?.url
                    privatePhotos.add(photoItem)
                    privatePhotosAdapter?.notifyDataSetChanged()
                }
                index++
            }
            if (privatePhotos.size >= MAX_PHOTOS_COUNT) {
                view!!.findViewById<ImageView>(R.id.private_media_add_icon)?.visibility = View.GONE
            } else {
                view!!.findViewById<ImageView>(R.id.private_media_add_icon)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Mirror of setupPublicRecycler; taps open the gallery in private mode.
     */
    private fun setupPrivateRecycler() {
        view!!.findViewById<RecyclerView>(R.id.private_medias_rv).adapter = privatePhotosAdapter
        view!!.findViewById<RecyclerView>(R.id.private_medias_rv).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        privatePhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger2.info("MyFragment", "private onclick position$position")
                openGallery(position, false)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })
        privatePhotosAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies the chosen strip's full Resource list into an ArrayList for the browser activity. The
     * position comes from the adapter, whose items are the first MAX_PHOTOS_COUNT resources in the
     * same order, so it indexes this list directly. An empty list opens nothing.
     */
    private fun openGallery(position: Int, isOpenPublic: Boolean) {
        val resources: ArrayList<Resource> = ArrayList<Resource>()

        this.let {
            if (isOpenPublic) {
                if (publicResources != null && !publicResources!!.isEmpty()) {
                    publicResources?.forEach { resource ->
                        resources.add(resource)
                    }
                }
            } else {
                if (privateResources != null && !privateResources!!.isEmpty()) {
                    privateResources?.forEach { resource ->
                        resources.add(resource)
                    }
                }
            }
            if (resources.size > 0) {
                Logger2.info("MyFragment", "url:${resources[position].url}")
                val context = context!!
                AnchorGalleryBrowserActivity.start(
                    context,
                    resources,
                    UidResolver.getUid(),
                    position,
                    isOpenPublic
                )
            }
        }
    }

    /**
     * The open* helpers report a click event with a fixed code only when sync is enabled, then
     * navigate.
     */
    private fun openPersonalEdit() {
        Logger2.info("MyFragment", "personal_edit_iv")
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.get(IEventReporter::class.java)?.report("10806", "0001")
        }
        PersonalPageActivity.startEditPage(activity!!)
    }

    private fun openAnchorHome() {
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.get(IEventReporter::class.java)?.report("10805", "0001")
        }
        PersonalPageActivity.start(context!!, UidResolver.getUid(), -1)
    }

    private fun openLoginPage() {
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.get(IEventReporter::class.java)?.report("10804", "0001")
        }
        // activity?.run skips navigation when the fragment is detached.
        activity?.run {
            AxisHub.get(ILoginService::class.java)
                ?.toClientLoginActivity(this, null, 3)
        }
    }

    private fun openCoinsPage() {
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.get(IEventReporter::class.java)?.report("10803", "0001")
        }
        activity?.run {
            AxisHub.get(WalletApi::class.java)?.toGetCoinsActivity(this, 1)
        }
    }

    /**
     * The picker starts only after storage read permission is granted, and its result returns to
     * onActivityResult tagged with requestCode. If permission is denied, only a toast is shown.
     */
    private fun requestImagePicker(requestCode: Int, imageMaxCount: Int) {
        PermissionManager.requestPermission(this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionsListener() {
                override fun onPermissionGranted() {
                    // Multi-select up to imageMaxCount files. Each file must pass both a
                    // width/height filter and an extension filter that lists the image formats
                    // plus mp4 and 3gp.
                    ResourceSelectorAPI.from(this@MyFragment)
                        .imageLoader(ImageSelectorLoader::class.java)//导入图片加载器
                        .type(3)
                        .multiSelect(true)
                        .maxNumber(imageMaxCount)//图片最多选择个数
                        .selectedList(null)
                        .requestCode(requestCode)
                        .selectableFilter(
                            FileWidthHeightSelectableFilter(),
                            FileTypeSelectableFilter(
                                1,
                                "jpg",
                                "jpeg",
                                "png",
                                "gif",
                                "webp",
                                "bmp",
                                "mp4",
                                "3gp"
                            )
                        )
                        .start()
                }

                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                    super.onPermissionDenied(noPermissionsList)
                    ToastUtil.show(R.string.personal_permission_tip)
                }
            })
    }

    private fun openIncomePage() {
        activity?.run {
            MyIncomeActivity.start(this)
        }
    }

    /**
     * Adds the fragment over the activity's content view rather than replacing this page, and puts
     * the transaction on the back stack, so Back removes it and this page is still underneath.
     */
    private fun openTeamIncomePage() {
        activity?.let {
            val fragment: TeamIncomeFragment = TeamIncomeFragment.newInstance()
            activity!!.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, "TeamIncomeFragment")
                .addToBackStack("TeamIncomeFragment")
                .commit()
        }
    }

    private fun openTopFansPage() {
        activity?.run {
            TopFansActivity.start(this)
        }
    }

    private fun openFeedbackPage() {
        activity?.run {
            AxisHub.get(IFeedbackLogService::class.java)?.toFeedback(this, 0)
        }
    }

    private fun openVipStorePage() {
        if (AppConfig2.isSyncEnabled()) {
            AxisHub.get(IEventReporter::class.java)?.report("10801", "0001")
        }
        activity?.run {
            AxisHub.get(WalletApi::class.java)?.toVipPage(this, 1)
        }
    }

    /**
     * Opens a fixed page in the web view that supports JavaScript.
     */
    private fun openFaqPage() {
        activity?.run {
            AxisHub.get(IWebViewService::class.java)
                ?.toJSSupportedWebView(
                    this,
                    "https://faq.example/et/topic?pageId=5e3e5bb2ced9257e76fa5454",
                    true
                )
        }
    }

    private fun openSettingsPage() {
        // Guests get SettingFragment stacked over the content view in the same way as the
        // team-income page. Everyone else goes to ContactUsActivity.
        if (isGuest) {
            activity?.let {
                val fragment: SettingFragment = SettingFragment.create()
                activity!!.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, "SettingFragment")
                    .addToBackStack("SettingFragment")
                    .commit()
            }
        } else {
            context?.run {
                ContactUsActivity.start(this)
            }
        }
    }

    private val photoPickService: IPhotoPickService? by lazy {
        AxisHub.get(IPhotoPickService::class.java)
    }

    /**
     * force ignores cached data and waits for the remote reply. showLoading controls both opening
     * this fragment's dialog and dismissing it in the callbacks.
     */
    private fun loadUserInfo(force: Boolean, showLoading: Boolean = true) {
        if (showLoading) {
            loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).build()
            loadingDialog?.show(this)
        }
        AxisHub.get(IUserInfoService::class.java)?.let {
            it.getUserInfo(UidResolver.getUid(), object : OnValueListener<UserInfo> {
                // Cached data is shown only when the load is not forced. A remote reply that
                // follows overwrites it.
                override fun onCache(data: UserInfo?) {
                    super.onCache(data)
                    Logger2.info("MyFragment", "cache")
                    if (!force) {
                        showUserInfo(data, showLoading)
                    }
                }

                // On error the dialog is closed and the views keep whatever they showed before.
                override fun onError(code: Int, msg: Throwable?) {
                    super.onError(code, msg)
                    if (showLoading)
                        loadingDialog?.dismiss()
                }

                // Remote data is always shown, even when it is null; showUserInfo then just closes
                // the dialog.
                override fun onRemote(data: UserInfo?, code: Int, msg: String) {
                    super.onRemote(data, code, msg)
                    Logger2.info("MyFragment", "remote head:${data?.avatar}")
                    showUserInfo(data, showLoading)
                }

            })
        }
    }

    /**
     * Dismisses the loadUserInfo dialog when asked, then writes into views only while the fragment
     * is attached. Null data leaves the views unchanged.
     */
    private fun showUserInfo(data: UserInfo?, showLoading: Boolean = true) {
        if (showLoading)
            loadingDialog?.dismiss()
        if (isAdded && !isDetached) {
            data?.let { userInfo ->
                view!!.findViewById<TextView>(R.id.anchor_name_tv).text = userInfo.nickname
                // Fallback avatar while loading or on failure: male when sync is enabled, female
                // otherwise, matching setupViews.
                val defaultIc = if (AppConfig2.isSyncEnabled())
                    R.drawable.default_male_icon else R.drawable.default_female_icon
                // The avatar is round-cropped at 52dp. The medal overlay loads the head-effect URL
                // from privilegeVo when there is one.
                ImageLoader2.loadRoundedCrop(
                    view!!.findViewById<AvatarMedalView>(R.id.anchor_head_iv).avatarView,
                    userInfo.avatar,
                    defaultIc,
                    DisplayUtils.dp2px(52f),
                    0
                )
                ImageLoader2.load(
                    view!!.findViewById<AvatarMedalView>(R.id.anchor_head_iv).medalView,
                    userInfo.privilegeVo?.getHeadEffectUrlIfAny()
                )
                // The team-income row is only ever shown here, for non-sync users whose supervisor
                // is 1. Nothing in this fragment hides it again.
                if (!AppConfig2.isSyncEnabled() && userInfo.supervisor != null) {
                    if (userInfo.supervisor == 1)
                        view!!.findViewById<Group>(R.id.group_team_income).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Both picker codes go to upload with the matching strip. A missing or empty result is
     * ignored, and other request codes fall through untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result: MutableList<LocalResource>? =
            ResourceSelectorAPI.obtainResult(resultCode, data)
        when (requestCode) {
            REQ_PUBLIC_PHOTOS_PICK -> {
                if (result == null || result.size <= 0) {
                    return
                }
                uploadSelectedPhotos(result, true)
            }
            REQ_SECONDARY_PHOTOS_PICK -> {
                if (result == null || result.size <= 0) {
                    return
                }
                uploadSelectedPhotos(result, false)
            }
        }
    }

    /**
     * Uploads the picked files by path, then turns the returned URLs into resource records for
     * addResources.
     */
    private fun uploadSelectedPhotos(images: MutableList<LocalResource>, isPublic: Boolean) {
        val files: MutableList<String> = mutableListOf<String>()
        images.forEach { localResource -> files.add(localResource.path) }
        val startIdx =
            if (isPublic) publicPhotos.size else privatePhotos.size
        showLoading()
        viewModel.uploadPhotos(files.toTypedArray(), object : UploadPhotosCallback {
            override fun uploadSuccess(urls: List<String>) {
                dismissLoading()
                // An empty URL list counts as a failed upload.
                if (urls.size == 0) {
                    ToastUtil.show(R.string.personal_upload_fail)
                    return
                }
                var photoType: Int
                val resourcesToAdd: MutableList<ADDResourceDTO> =
                    mutableListOf()
                // Example: a public upload of two items whose second local resource has type 2
                // builds two DTOs with photo type 1, media types 1 and 2, and indexes 0 and 1.
                // Each URL is paired with the image at the same index, so urls must follow
                // selection order and be no longer than images.
                urls.withIndex().forEach { indexValue ->
                    photoType =
                        if (isPublic) 1 else 2

                    resourcesToAdd.add(
                        ADDResourceDTO(
                            indexValue.value,
                            "",
                            photoType,
                            if (images[indexValue.index].type == 2) 2 else 1,
                            indexValue.index,
                            2
                        )
                    )
                }
                addResources(isPublic, resourcesToAdd)
            }

            override fun uploadFail(errorCode: Int, ex: Exception?) {
                dismissLoading()
                ToastUtil.show(R.string.personal_upload_fail)
            }

        })
    }

    /**
     * addSuccess does nothing here, so the spinner shown above stays until addFail or a later
     * observer emission dismisses it.
     */
    private fun addResources(isPublic: Boolean, resourcesToAdd: MutableList<ADDResourceDTO>) {
        showLoading()
        viewModel.addResources(resourcesToAdd, object : IAddResourceCallback {
            override fun addFail(msg: String) {
                dismissLoading()
                ToastUtil.show(msg)
            }

            override fun addSuccess() {
            }

        }, isPublic)
    }

    /**
     * Reacts only to userInfoChangeEvent from the svc_callme_cast service. It reloads user info
     * forced and without the dialog, so only the remote reply updates the header.
     */
    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        Logger2.debug(
            "AboveVideoButtonsFragment",
            "ServiceUnicastEvent event function:${event.funcName}  serviceName: ${event.serviceName}"
        )
        if (event.serviceName == "svc_callme_cast") {
            if (event.funcName == "userInfoChangeEvent") {
                Logger2.info("MyFragment", "update user info")
                loadUserInfo(true, false)
            }
        }
    }

    /**
     * Writes the balance as plain digits, and only for non-guests. It is registered in
     * refreshCoins and removed in onDestroyView.
     */
    private val coinsChangedListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            Logger2.debug("MyFragment", "coinsBalance：$coinsBalance")
            if (!isGuest)
                view!!.findViewById<TextView>(R.id.my_page_icon_count).text =
                    coinsBalance.toString()
        }
    }

    /**
     * Reloads the album list when isPublic is true, otherwise the secondary list. No spinner is
     * shown for this reload.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: ResourcesAddedMessage) {
        loadResources(addResourceMessage.isPublic)
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        loadResources(deleteResourceMessage.isPublic)
    }

    /**
     * Shows the info carried by the message directly, without a fetch. The default showLoading
     * dismisses any loadUserInfo dialog still open.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(updateUserInfoMessage: UpdateUserInfoMessage) {
        showUserInfo(updateUserInfoMessage.info)
    }
}
