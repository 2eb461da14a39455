/*
 * Drives a profile editing screen that shows summaries for nickname, gender, birthday, country,
 * languages, skills and signature, plus two horizontal strips of public and private photos and
 * videos. Profile data, resource lists and the skill catalog come from a PersonalViewModel
 * obtained from the host activity. Observers copy each LiveData value into fields, then redraw the
 * summaries or rebuild the photo beans that the adapters hold by reference. Text rows open child
 * editing fragments on top of android.R.id.content, while gender and birthday are chosen in wheel
 * dialogs and sent straight to updateUserInfo. New media flow from the selector to
 * onActivityResult, then uploadPhotos, then addResources, which posts ResourcesAddedMessage; a
 * DeleteResourceMessage reloads the affected list.
 */
package com.dorvarex.callme.personal.fragment

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.bean.PhotoCode
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.SettingPreference
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.DatingSinglePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.WheelDateConverter
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.adapter.PhotosAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.dialog.UnacceptPhotosDialog
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.photopick.IPhotoPickService
import com.dralavo.imageselector.ResourceSelectorAPI
import com.dralavo.imageselector.filter.FileTypeSelectableFilter
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter
import com.dralavo.imageselector.loader.LocalResource
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.text.contains
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil
import tv.athena.util.pref.PrefStore

/**
 * Create it through newInstance so that the isApplyingAnchor argument exists; with no arguments
 * the anchor flag stays false.
 */
class EditPageFragment : BaseFragment() {

    /**
     * The profile currently shown in the summaries. It is replaced by the updatedUserProfile
     * observer and read by the gender click guard, setSkillSummary and the notice preference key.
     */
    var userInfo: UserInfo? = null

    var photoAdapter: PhotosAdapter? = null
        private set

    private lateinit var viewModel: PersonalViewModel

    private val photoPickService by lazy { AxisHub.getService(IPhotoPickService::class.java) }

    /**
     * True when the screen is opened for the anchor application flow. It is set once from
     * arguments in onViewCreated, before any listener or required marker reads it.
     */
    private var applyingAnchor = false

    /**
     * The server resource list for the public strip. Null means not loaded yet, and the
     * albumResources observer uses that to choose between building the adapter and refreshing it.
     * openGallery also copies from this list.
     */
    private var publicResources: MutableList<Resource>? = null

    private var privateResources: MutableList<Resource>? = null

    /**
     * Display beans built from publicResources. The adapter receives this same list object, so it
     * is cleared and refilled in place and then notified, never replaced.
     */
    private val publicPhotos: MutableList<AnchorPhotoBean> = mutableListOf()

    private var publicPhotosAdapter: PhotosAdapter? = null

    private val privatePhotos: MutableList<AnchorPhotoBean> = mutableListOf()

    private var privatePhotosAdapter: PhotosAdapter? = null

    /**
     * Reset when the observers are attached, and set to true whenever a gender or birthday update
     * is sent.
     */
    private var updating = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requestApplyInsets()
        // Must run first, because it assigns the lateinit viewModel that loadUserInfo and every
        // click handler use.
        observeViewModel()
        arguments?.let {
            // Read before the listeners are bound, because showRequired and the child editor
            // factories take this flag.
            applyingAnchor = it.getBoolean("isApplyingAnchor")
        }
        bindPreferenceListeners()
        setupAnchorMode()
        loadUserInfo()
    }

    private fun loadUserInfo() {
        // A cached edit copy is used as is. Otherwise the value is seeded from userProfile, then
        // from a direct getUserInfo lookup by uid. Only if both give null is a remote request
        // made, whose listener stores the answer.
        if (viewModel.updatedUserProfile.value == null) {
            // Setting the value notifies the updatedUserProfile observer, which fills userInfo and
            // the summaries, so this branch needs no direct redraw.
            viewModel.updatedUserProfile.value =
                    viewModel.userProfile.value ?: AxisHub.getService(IUserInfoService::class.java)?.getUserInfo(
                            UidResolver.getUid()
                    )
            if (viewModel.updatedUserProfile.value == null) {
                AxisHub.getService(IUserInfoService::class.java)?.getUserInfo(
                        UidResolver.getUid(),
                        16,
                        object : OnValueListener<UserInfo> {
                            override fun onRemote(info: UserInfo?, code: Int, msg: String) {
                                viewModel.updatedUserProfile.value = info
                            }
                        }
                )
            }
        } else {
            // The held value is used straight away, so the summaries appear without waiting for an
            // observer callback.
            userInfo = viewModel.updatedUserProfile.value
            updatePreferenceSummaries()
            refreshSkillSummary()
        }
        // Runs in both branches, because the photo lists load independently of the profile.
        loadPhotoResources()

        // The gender row is visible only while AppConfig2.isSyncEnabled() returns true; otherwise
        // it is removed from layout.
        if (AppConfig2.isSyncEnabled()) {
            val genderPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_gender)
            genderPreference.visibility = View.VISIBLE
        } else {
            val genderPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_gender)
            genderPreference.visibility = View.GONE
        }
    }

    private fun bindPreferenceListeners() {
        val titleView = requireView().findViewById<CommonTitleView>(R.id.title)
        titleView.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger2.info("EditPageFragment", "edit_page_back")
                val resources = mutableListOf<Resource>()
                publicResources?.let { res ->
                    for (photo in publicPhotos) {
                        for (resource in res) {
                            if (photo.httpUrl != null && photo.httpUrl == resource.url) {
                                resources.add(resource)
                            }
                        }
                    }
                }
                // The title bar back action finishes the whole host activity instead of popping a
                // fragment.
                activity?.finish()
            }
        })


        val publicMediaAddIcon = requireView().findViewById<ImageView>(R.id.public_media_add_icon)
        // Asks for at most 9 items per pick and never more than the free slots. With 12 free slots
        // it passes 9; with 4 free slots it passes 4.
        publicMediaAddIcon.setOnClickListener {
            openImageSelector(
                REQUEST_CODE_PUBLIC_RESOURCE_SELECT,
                if (Constants.MAX_PHOTO_AMOUNT - publicPhotos.size > 9) 9 else Constants.MAX_PHOTO_AMOUNT - publicPhotos.size
            )
        }
        val privateMediaAddIcon = requireView().findViewById<ImageView>(R.id.private_media_add_icon)
        // Same limit for the private strip, counted against privatePhotos.
        privateMediaAddIcon.setOnClickListener {
            openImageSelector(
                REQUEST_CODE_SECONDARY_RESOURCE_SELECT,
                if (Constants.MAX_PHOTO_AMOUNT - privatePhotos.size > 9) 9 else Constants.MAX_PHOTO_AMOUNT - privatePhotos.size
            )
        }
        val nickNamePreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_nickname)
        nickNamePreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_nickname")
            // Child editors are added over android.R.id.content rather than replacing this
            // fragment, so this view stays underneath. The back stack entry removes the editor on
            // back.
            activity?.supportFragmentManager?.beginTransaction()?.add(
                android.R.id.content,
                EditNickNameFragment.create(applyingAnchor),
                "EditNickNameFragment"
            )?.addToBackStack("EditNickNameFragment")?.commit()
        }
        // showRequired marks the row as mandatory only in the anchor application flow; each row
        // below follows the same rule.
        nickNamePreference?.showRequired(applyingAnchor)

        val genderPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_gender)
        genderPreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_gender")
            // Gender can be picked only while sex is null or is neither 1 nor 2. Once it is set, a
            // toast is shown instead, so a stored gender is never changed from this screen.
            if (userInfo?.sex == null || userInfo?.sex != 1 && userInfo?.sex != 2) {
                showGenderPicker()
            } else {
                ToastUtil.showToast(getString(R.string.not_input_gender_tip))
            }
        }
        genderPreference?.showRequired(applyingAnchor)

        val birthdayPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_birthday)
        birthdayPreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_birthday")
            // The picker opens on the start of today, not on the stored birthday.
            showBirthdayPicker(TimeUtil2.startOfTodayMillis())
        }
        birthdayPreference?.showRequired(applyingAnchor)

        val countryPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_country)
        countryPreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_country")
            activity?.supportFragmentManager?.beginTransaction()?.add(
                android.R.id.content,
                EditCountryFragment.create(applyingAnchor),
                "EditCountryFragment"
            )?.addToBackStack("EditCountryFragment")?.commit()
        }
        countryPreference?.showRequired(applyingAnchor)

        val languagePreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_language)
        languagePreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_language")
            activity?.supportFragmentManager?.beginTransaction()?.add(
                android.R.id.content,
                EditLanguageFragment.create(applyingAnchor),
                "EditLanguageFragment"
            )?.addToBackStack("EditLanguageFragment")?.commit()
        }
        languagePreference?.showRequired(applyingAnchor)

        val skillsPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_skills)
        skillsPreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_labels")
            activity?.supportFragmentManager?.beginTransaction()?.add(
                android.R.id.content,
                EditSkillsFragment.createFragment(applyingAnchor),
                "EditSkillsFragment"
            )?.addToBackStack("EditSkillsFragment")?.commit()
        }
        skillsPreference?.showRequired(applyingAnchor)

        val descriptionPreference =
            requireView().findViewById<SettingPreference>(R.id.personal_page_preference_signature)
        descriptionPreference?.setOnClickListener {
            Logger2.info("EditPageFragment", "personal_page_preference_signature")
            activity?.supportFragmentManager?.beginTransaction()?.add(
                android.R.id.content,
                EditSignatureFragment.create(applyingAnchor),
                "EditSignatureFragment"
            )?.addToBackStack("EditSignatureFragment")?.commit()
        }
        descriptionPreference?.showRequired(applyingAnchor)
    }

    /**
     * 设置主播申请模式
     */
    private fun setupAnchorMode() {
        // The anchor flow hides the title bar, and with it the back action that finishes the
        // activity. It also shows the photo tips and required markers and hides the private lock
        // icon.
        if (applyingAnchor) {
            val titleView = requireView().findViewById<CommonTitleView>(R.id.title)
            titleView.visibility = View.GONE
            val editPhotoTipView = requireView().findViewById<TextView>(R.id.edit_photo_tip)
            editPhotoTipView.visibility = View.VISIBLE
            val editPrivatePhotoTipView = requireView().findViewById<TextView>(R.id.edit_private_photo_tip)
            editPrivatePhotoTipView.visibility = View.VISIBLE
            val privateMediaLockIcon = requireView().findViewById<ImageView>(R.id.private_media_lock_icon)
            privateMediaLockIcon.visibility = View.GONE
            val txv_is_required_1 = requireView().findViewById<TextView>(R.id.txv_is_required_1)
            txv_is_required_1.visibility = View.VISIBLE
            val txv_is_required_2 = requireView().findViewById<TextView>(R.id.txv_is_required_2)
            txv_is_required_2.visibility = View.VISIBLE
        }
    }

    private fun loadPhotoResources() {
        // A null value means the list was never fetched, so the fragment fetches it and waits for
        // the observer to build the adapter. A held value is copied with toMutableList, so later
        // clear calls do not touch the LiveData's own list.
        if (viewModel.albumResources.value == null) {
            showLoading()
            // Loading can be shown twice when both lists are missing; each resource observer calls
            // hideLoading when its value arrives.
            loadResources(true)
        } else {
            publicResources = viewModel.albumResources.value?.toMutableList()
            initPublicAdapters()
        }
        if (viewModel.secondaryResources.value == null) {
            showLoading()
            loadResources(false)
        } else {
            privateResources = viewModel.secondaryResources.value?.toMutableList()
            initPrivateAdapters()
        }
    }

    private fun loadResources(isPublic: Boolean) {
        // Success is not handled in this callback; failure only hides the loading indicator and
        // leaves the strip as it was.
        viewModel.loadResources(UidResolver.getUid(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, isPublic)
    }

    private fun observeViewModel() {
        // updating starts false each time the view is created.
        updating = false
        activity?.let {
            // Obtained in the activity scope, so any fragment that asks the same activity for
            // PersonalViewModel gets this same instance.
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java).apply {
                // Null values are ignored, so a failed remote lookup leaves the old summaries in
                // place. Each accepted profile is also rebroadcast as UpdateUserInfoMessage.
                updatedUserProfile.observe(this@EditPageFragment, Observer {
                    if (it != null) {
                        userInfo = it
                        hideLoading()
                        updatePreferenceSummaries()
                        refreshSkillSummary()
                        SlyDispatcher.postPendingMessage(UpdateUserInfoMessage(it))
                    }
                })

                // The first delivery builds the adapter and RecyclerView, and later deliveries
                // rebuild the beans. If a value was already held, loadPhotoResources built the
                // adapter before this observer first runs, so the refresh path is taken.
                albumResources.observe(this@EditPageFragment, Observer {
                    hideLoading()
                    if (publicResources == null) {
                        // If the first delivery is null, publicResources stays null and
                        // initPublicAdapters shows the empty strip with the add icon.
                        publicResources = it?.toMutableList() ?: publicResources
                        initPublicAdapters()
                    } else {
                        // A null or empty list clears the existing list in place rather than
                        // setting it to null, so the observer keeps taking the refresh path
                        // afterwards.
                        if (it == null || it.size == 0) {
                            publicResources?.clear()
                        } else {
                            publicResources = it.toMutableList()
                        }
                        refreshPublicPhotos()
                    }
                })
                secondaryResources.observe(this@EditPageFragment, Observer {
                    hideLoading()
                    if (privateResources == null) {
                        // Unlike the public observer, a null first delivery simply leaves
                        // privateResources null; the empty strip is shown either way.
                        privateResources = it?.toMutableList()
                        initPrivateAdapters()
                    } else {
                        if (it == null || it.size == 0) {
                            privateResources?.clear()
                        } else {
                            privateResources = it.toMutableList()
                        }
                        refreshPrivatePhotos()
                    }
                })
                // The skill catalog arrives asynchronously after loadSkills; null lists are
                // ignored.
                skills.observe(this@EditPageFragment, Observer { list ->
                    if (list != null) {
                        setSkillSummary(list)
                    }
                })
            }
        }
    }

    /**
     * Uses the cached catalog when present. Otherwise it requests loadSkills, and the skills
     * observer draws the summary once the catalog arrives.
     */
    fun refreshSkillSummary() {
        if (viewModel.skills.value != null) {
            viewModel.skills.value?.let {
                setSkillSummary(it)
            }
        } else {
            viewModel.loadSkills()
        }
    }

    /**
     * Each row shows its value in the completed color, or a prompt in the pending color when the
     * value is missing.
     */
    private fun updatePreferenceSummaries() {
        val nickNamePreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_nickname)
        nickNamePreference?.let {
            userInfo?.nickname?.let { nickName ->
                it.setSummary(nickName)
                it.setSummaryColor(R.color.edit_summary_completed_cloor)
            } ?: run {
                it.setSummary(getString(R.string.input_nickname_tip))
                it.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
        val genderPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_gender)
        genderPreference?.let { genderPreference ->
            userInfo?.let { userInfo ->
                if (userInfo.sex == 0) {
                    genderPreference.setSummary(getString(R.string.input_gender_tip))
                    genderPreference.setSummaryColor(R.color.edit_page_summary_cloor)
                } else {
                    val summary = if (userInfo.sex == 2) {
                        getString(R.string.edit_gender_female)
                    } else {
                        getString(R.string.edit_gender_male)
                    }
                    genderPreference.setSummary(summary)
                    genderPreference.setSummaryColor(R.color.edit_page_summary_cloor)
                }
            } ?: run {
                genderPreference.setSummary(getString(R.string.input_gender_tip))
                genderPreference.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
        val birthDayPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_birthday)
        birthDayPreference?.let {
            userInfo?.birthday?.let { birthDay ->
                val date = Date(birthDay)
                val format = birthdayFormat.format(date)
                it.setSummary(format)
                it.setSummaryColor(R.color.edit_summary_completed_cloor)
            } ?: run {
                it.setSummary(getString(R.string.input_birthday_tip))
                it.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
        val countryPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_country)
        countryPreference?.let { nickName ->
            userInfo?.region?.let { region ->
                nickName.setSummary(region)
                nickName.setSummaryColor(R.color.edit_summary_completed_cloor)
            } ?: run {
                val tip = getString(R.string.input_country_tip)
                nickName.setSummary(tip)
                nickName.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
        val languagePreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_language)
        languagePreference?.let {
            // The prompt is set first and is overwritten only when at least one language exists.
            // The loop breaks after the first entry, so only the first language is shown.
            val tip = getString(R.string.input_language_tip)
            it.setSummary(tip)
            it.setSummaryColor(R.color.edit_page_summary_cloor)
            userInfo?.languages?.let { languages ->
                if (!languages.isEmpty() && languages.size > 0) {
                    for (lan in languages) {
                        val summary: String = lan
                        it.setSummary(summary)
                        it.setSummaryColor(R.color.edit_summary_completed_cloor)
                        break
                    }
                }
            }
        }
        val descriptionPreference =
            requireView().findViewById<SettingPreference>(R.id.personal_page_preference_signature)
        descriptionPreference?.let {
            userInfo?.signature?.let { description ->
                it.setSummary(description)
                it.setSummaryColor(R.color.edit_summary_completed_cloor)
                // Passes 12 as the summary length limit for the signature row.
                it.setSummaryMaxLength(12)
            } ?: run {
                it.setSummary(getString(R.string.apply_anchor_remarks_hint))
                it.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
    }

    /**
     * Builds a comma-joined label by looking up each of the user's skill keys in the catalog. The
     * prompt stays when the catalog is empty, userInfo is null, or the user has no skills.
     */
    fun setSkillSummary(skillList: List<I18nVO>) {
        val skillPreference = requireView().findViewById<SettingPreference>(R.id.personal_page_preference_skills)
        skillPreference?.let {
            val tip = getString(R.string.input_tags_tip)
            it.setSummary(tip)
            it.setSummaryColor(R.color.edit_page_summary_cloor)
            val user = userInfo
            if (skillList.isNotEmpty() && (user != null)) {
                user.skills?.let { skills ->
                    if (!skills.isEmpty() && skills.size > 0) {
                        val iterator = skills.iterator()
                        var summary = ""
                        while (iterator.hasNext()) {
                            if ("" != summary) {
                                summary += ","
                            }
                            var value = ""
                            val key = iterator.next().key
                            for (skill in skillList) {
                                // Matching is by substring: a catalog key counts when the user key
                                // contains it, and a later match overwrites an earlier one. A key
                                // with no match adds an empty segment. For example, user keys a
                                // and x, with only a (shown as A) in the catalog, give "A,".
                                if (skill.key?.let { key?.contains(it) } == true) {
                                    value = skill.i18n ?: ""
                                }
                            }
                            summary += value
                            // The summary is set again after each key, so the last call holds the
                            // full string.
                            it.setSummary(summary)
                            it.setSummaryColor(R.color.edit_summary_completed_cloor)
                        }
                        // Passes 12 as the length limit, the same as for the signature row.
                        it.setSummaryMaxLength(12)
                    }
                }
            }
        }
    }

    private fun initPublicAdapters() {
        activity?.let {
            // The adapter gets publicPhotos by reference. If the activity is null no adapter is
            // made, and the calls below skip their adapter steps.
            publicPhotosAdapter = PhotosAdapter(it, publicPhotos)
        }
        refreshPublicPhotos()
        bindPublicRecyclerView()
    }

    /**
     * Rebuilds the beans from publicResources, keeping at most MAX_PHOTO_AMOUNT of them.
     */
    private fun refreshPublicPhotos() {
        Logger2.info("EditPageFragment", "initPhotoList")
        publicResources?.let { list ->
            if (list.size == 0) {
                publicPhotos.clear()
                requireView().findViewById<ImageView>(R.id.public_media_add_icon).visibility = View.VISIBLE
                publicPhotosAdapter?.notifyDataSetChanged()
            } else {
                publicPhotos.clear()
                for (i in 0 until list.size) {
                    if (i >= Constants.MAX_PHOTO_AMOUNT) {
                        break
                    }
                    val resource: Resource = list[i]
                    val photoUrlBean = AnchorPhotoBean()
                    photoUrlBean.photoType = 1
                    // Only type 1 is treated as a still image; every other type is flagged as a
                    // video.
                    photoUrlBean.isVideo = !(resource.type == 1)
                    // Entries that are not type 2 show their URL directly. Type 2 entries are
                    // added empty first so the slot appears at once, and PublicPhotoUrlCallback
                    // later fills in the frame URL and redraws.
                    if (resource.type != 2) {
                        photoUrlBean.photoUrl = resource.url
                        photoUrlBean.httpUrl = resource.url
                        publicPhotos.add(photoUrlBean)
                        publicPhotosAdapter?.notifyDataSetChanged()
                    } else {
                        publicPhotos.add(photoUrlBean)
                        publicPhotosAdapter?.notifyDataSetChanged()
                        context?.let {
                            PersonalUtils.fetchVideoFrame(
                                    it,
                                    resource.url ?: "",
                                    PublicPhotoUrlCallback(
                                            resource,
                                            photoUrlBean,
                                            this@EditPageFragment
                                    )
                            )
                        }
                    }
                }
                // The add icon disappears once the strip holds MAX_PHOTO_AMOUNT items and shows
                // again below that.
                if (publicPhotos.size < Constants.MAX_PHOTO_AMOUNT) {
                    requireView().findViewById<ImageView>(R.id.public_media_add_icon).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.public_media_add_icon).visibility = View.GONE
                }
            }
        } ?: run {
            publicPhotos.clear()
            requireView().findViewById<ImageView>(R.id.public_media_add_icon).visibility = View.VISIBLE
            publicPhotosAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Receives the frame image fetched for a type 2 resource. The preview URL becomes the frame,
     * httpUrl keeps the resource's own URL, and then the public adapter is redrawn.
     */
    class PublicPhotoUrlCallback(
        private val resources: Resource,
        private val photourl: AnchorPhotoBean,
        private val editPageFragment: EditPageFragment
    ) : GetUrlCallback {

        override fun getUrl(videoUrl: String) {
            Logger2.info("EditPageFragment", "frameUrl:$videoUrl")
            photourl.photoUrl = videoUrl
            photourl.httpUrl = resources.url
            editPageFragment.publicPhotosAdapter?.notifyDataSetChanged()
        }
    }

    private fun bindPublicRecyclerView() {
        // The adapter is set before the horizontal layout manager; each item tap opens the gallery
        // at that position.
        requireView().findViewById<RecyclerView>(R.id.public_medias_rv).apply {
            adapter = publicPhotosAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.public_medias_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        publicPhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The adapter position is used as an index into publicResources; openGallery
                // clamps it into range.
                openGallery(position, true)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false means long presses are not consumed.
                return false
            }
        })
        publicPhotosAdapter?.notifyDataSetChanged()
    }

    private fun initPrivateAdapters() {
        activity?.let {
            privatePhotosAdapter = PhotosAdapter(it, privatePhotos)
        }
        refreshPrivatePhotos()
        bindPrivateRecyclerView()
    }

    /**
     * Performs the same rebuild as refreshPublicPhotos, using privateResources, privatePhotos and
     * the private add icon.
     */
    private fun refreshPrivatePhotos() {
        Logger2.info("EditPageFragment", "initPhotoList")
        privateResources?.let {
            if (it.size == 0) {
                privatePhotos.clear()
                requireView().findViewById<ImageView>(R.id.private_media_add_icon).visibility = View.VISIBLE
                privatePhotosAdapter?.notifyDataSetChanged()
            } else {
                privatePhotos.clear()
                for (i in 0 until it.size) {
                    if (i >= Constants.MAX_PHOTO_AMOUNT) {
                        break
                    }
                    val resources = it[i]
                    val photoUrlBean = AnchorPhotoBean()
                    photoUrlBean.photoType = 1
                    photoUrlBean.isVideo = !(resources.type == 1)
                    if (resources.type != 2) {
                        photoUrlBean.photoUrl = resources.url
                        photoUrlBean.httpUrl = resources.url
                        privatePhotos.add(photoUrlBean)
                        privatePhotosAdapter?.notifyDataSetChanged()
                    } else {
                        privatePhotos.add(photoUrlBean)
                        privatePhotosAdapter?.notifyDataSetChanged()
                        context?.let { context ->
                            PersonalUtils.fetchVideoFrame(
                                    context,
                                    resources.url ?: "",
                                    PrivatePhotoUrlCallback(
                                            resources,
                                            photoUrlBean,
                                            this@EditPageFragment
                                    )
                            )
                        }
                    }
                }
                if (privatePhotos.size < Constants.MAX_PHOTO_AMOUNT) {
                    requireView().findViewById<ImageView>(R.id.private_media_add_icon).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.private_media_add_icon).visibility = View.GONE
                }
            }
        } ?: run {
            privatePhotos.clear()
            requireView().findViewById<ImageView>(R.id.private_media_add_icon).visibility = View.VISIBLE
            privatePhotosAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The private-strip counterpart of PublicPhotoUrlCallback; it redraws privatePhotosAdapter.
     */
    class PrivatePhotoUrlCallback(
        private val resources: Resource,
        private val photourl: AnchorPhotoBean,
        private val editPageFragment: EditPageFragment
    ) : GetUrlCallback {

        override fun getUrl(videoUrl: String) {
            Logger2.info("EditPageFragment", "frameUrl:$videoUrl")
            photourl.photoUrl = videoUrl
            photourl.httpUrl = resources.url
            editPageFragment.privatePhotosAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Performs the same binding as bindPublicRecyclerView for the private strip, and opens the
     * gallery with isPublic false.
     */
    private fun bindPrivateRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.private_medias_rv).apply {
            adapter = privatePhotosAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.private_medias_rv).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        privatePhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                openGallery(position, false)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        privatePhotosAdapter?.notifyDataSetChanged()
    }

    /**
     * Copies the chosen list into an ArrayList for the gallery activity, and returns early when
     * that list is null or empty.
     */
    private fun openGallery(index: Int, isPublic: Boolean) {
        val photos: ArrayList<Resource> = ArrayList()
        if (isPublic) {
            if (publicResources == null || publicResources?.isEmpty() == true) {
                return
            }
            publicResources?.let {
                for (index in 0 until it.size) {
                    val res = it[index]
                    photos.add(res)
                }
            }
        } else {
            if (privateResources == null || privateResources?.isEmpty() == true) {
                return
            }
            privateResources?.let {
                for (index in 0 until it.size) {
                    val res = it[index]
                    photos.add(res)
                }
            }
        }
        if (photos.size > 0) {
            // Clamps the tapped index into range: with 3 resources, -1 becomes 0 and 5 becomes 2.
            val position = when {
                index < 0 -> 0
                index >= photos.size -> photos.size - 1
                else -> index
            }
            val res = photos[position]
            Logger2.info("EditPageFragment", "url:${res.url}")
            // Passes the whole list, the current uid and the clamped start position, so the
            // gallery can page through every item of the tapped strip.
            AnchorGalleryBrowserActivity.start(
                    context!!,
                    photos,
                    UidResolver.getUid(),
                    position,
                    isPublic
            )
        }
    }

    private fun showGenderPicker() {
        activity?.also {
            // The item order fixes the saved value: index 0 (male) is stored as sex 1 and index 1
            // (female) as sex 2 in GenderPickerListener.
            val datingSinglePicker = DatingSinglePicker<String>(it)
            val genders = ArrayList<String>()
            val male = it.getString(R.string.edit_gender_male)
            genders.add(male)
            val female = it.getString(R.string.edit_gender_female)
            genders.add(female)
            datingSinglePicker.setData(genders)
            datingSinglePicker.setOnItemSelectedListener(GenderPickerListener(it, this))
            // Male is preselected when the picker opens.
            datingSinglePicker.setSelectedIndex(0)
            datingSinglePicker.show()
            datingSinglePicker.titleTextView.text = it.getString(R.string.edit_gender_title)

            // The cancel and confirm controls become 24dp icon buttons with no text; the same
            // styling is repeated for the birthday picker.
            datingSinglePicker.cancelTextView.layoutParams.height = dpToPx(24)
            datingSinglePicker.cancelTextView.layoutParams.width = dpToPx(24)
            datingSinglePicker.cancelTextView.text = ""
            datingSinglePicker.cancelTextView.setBackgroundResource(R.drawable.timer_picker_cancel)

            datingSinglePicker.confirmTextView.layoutParams.height = dpToPx(24)
            datingSinglePicker.confirmTextView.layoutParams.width = dpToPx(24)
            datingSinglePicker.confirmTextView.text = ""
            datingSinglePicker.confirmTextView.setBackgroundResource(R.drawable.timer_picker_completed)
        }
    }

    /**
     * Casts each picked item to String, so it fits only pickers whose data are strings.
     */
    class GenderPickerListener<T>(
        private val activity: FragmentActivity,
        private val editPageFragment: EditPageFragment
    ) : OnItemSelectedListener<T> {
        override fun onItemSelected(index: Int, item: T) {
            saveGender(index, item as String)
        }

        private fun saveGender(gender: Int, name: String) {
            // Without a network, no request is sent and the row is left unchanged.
            if (!NetworkUtil.isNetworkAvailable(editPageFragment.context)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
            } else {
                // Sends a fresh UserInfo that carries only the changed field, with skills
                // explicitly set to null.
                val userInfo = UserInfo()
                // Index 0 maps to 1 and index 1 to 2, the codes that updatePreferenceSummaries
                // reads as male and female.
                userInfo.sex = gender + 1
                userInfo.skills = null
                editPageFragment.updating = true
                editPageFragment.viewModel.updateUserInfo(
                    userInfo,
                    object : UpdateCallback {
                        override fun uploadFail(errorCode: Int) {
                            ToastUtil.showToast(R.string.personal_upload_fail)
                            // On failure, the summaries are redrawn from userInfo, which replaces
                            // the label set below. This happens only while the fragment's view
                            // exists.
                            if (editPageFragment.view != null) editPageFragment.updatePreferenceSummaries()
                        }
                    })

                // The row label changes at once, before the server answers. It is looked up
                // through the activity rather than the fragment view.
                val genderPreference =
                    activity.findViewById<SettingPreference>(R.id.personal_page_preference_gender)
                genderPreference?.let {
                    it.setSummary(name)
                    it.setSummaryColor(R.color.edit_summary_completed_cloor)
                }
            }
        }
    }

    /**
     * region is the initially selected time, in milliseconds.
     */
    private fun showBirthdayPicker(region: Long) {
        val datePicker = DatingDateTimePicker(activity)
        datePicker.setSelectedItem(WheelDateConverter.fromMillis(region))
        // The selectable range runs from one day after the epoch to one second before the end of
        // today, so future days cannot be picked.
        datePicker.setDateRangeStart(
            WheelDateConverter.fromMillis(86400000L),
            WheelDateConverter.fromMillis(TimeUtil2.endOfTodayMillis() - 1000)
        )
        datePicker.show()
        datePicker.cancelTextView.layoutParams.height = dpToPx(24)
        datePicker.cancelTextView.layoutParams.width = dpToPx(24)
        datePicker.cancelTextView.text = ""
        datePicker.cancelTextView.setBackgroundResource(R.drawable.timer_picker_cancel)

        datePicker.confirmTextView.layoutParams.height = dpToPx(24)
        datePicker.confirmTextView.layoutParams.width = dpToPx(24)
        datePicker.confirmTextView.text = ""
        datePicker.confirmTextView.setBackgroundResource(R.drawable.timer_picker_completed)

        datePicker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                // Converts the picked year, month and day into milliseconds, the unit that
                // UserInfo.birthday and birthdayFormat use.
                val timeStamp = TimeUtil2.dateToMillis(year, month, day)
                Logger2.debug(
                    "EditPageFragment",
                    "setOnDateSelectedListener,timeStamp = $timeStamp,year = $year,month = $month,day = $day"
                )
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.home_net_work_error_1)
                } else {
                    // Follows the same pattern as saveGender: a single-field UserInfo with skills
                    // set to null, a redraw from userInfo on failure, and the row label shown
                    // ahead of the server answer.
                    val userInfo = UserInfo()
                    userInfo.birthday = timeStamp
                    userInfo.skills = null
                    updating = true
                    viewModel.updateUserInfo(
                        userInfo,
                        object : UpdateCallback {
                            override fun uploadFail(errorCode: Int) {
                                ToastUtil.showToast(R.string.personal_upload_fail)
                                if (view != null) updatePreferenceSummaries()
                            }
                        }
                    )
                    val birthdayPreference =
                        requireView().findViewById<SettingPreference>(R.id.personal_page_preference_birthday)

                    birthdayPreference?.let {
                        it.setSummary(birthdayFormat.format(Date(timeStamp)))
                        it.setSummaryColor(R.color.edit_summary_completed_cloor)
                    }
                }
            }
        })
    }

    private fun openImageSelector(requestCode: Int, maxNumber: Int) {
        // In the anchor flow a one-time notice may appear first. In that case this call ends, and
        // the notice's Runnable calls back in to open the selector.
        if (showUnacceptPhotosDialog(requestCode, maxNumber)) {
            return
        }
        // Nothing is preselected, so each pick starts empty.
        val selectedResult: ArrayList<LocalResource>? = null
        // Results return to this fragment's onActivityResult under requestCode, which decides
        // whether the public or the private list receives them.
        ResourceSelectorAPI.from(this)
            .imageLoader(ImageSelectorLoader::class.java)
            .spanCount(3)
            .multiSelect(true)
            .maxNumber(maxNumber)
            .selectedList(selectedResult)
            .requestCode(requestCode)
            .selectableFilter(
                // 50 MB in total
                TotalFileLengthSelectableFilter(52428800), FileTypeSelectableFilter(
                    1, "jpg", "jpeg", "png", "gif", "webp",
                    "bmp", "mp4", "3gp"
                )
            )
            .start()
    }

    private fun takeVideo() {
        photoPickService?.takePhoto(
            null,
            this, REQUEST_CODE_TAKE_PHOTO_VIDEO,
            2,
            PhotoCode.Style.defaultStyle(), arrayListOf(),
            1, 0, false
        )
    }

    private fun takeCroppedVideo() {
        photoPickService?.takePhoto(
            null,
            this, REQUEST_CODE_TAKE_CROPPED_PHOTO_VIDEO,
            2,
            PhotoCode.Style.cropStyle(), arrayListOf(),
            1, 0, true
        )
    }

    private fun takePhoto() {
        photoPickService?.takePhoto(
            null,
            this, REQUEST_CODE_TAKE_PHOTO_VIDEO,
            1,
            PhotoCode.Style.defaultStyle(), arrayListOf(),
            1, 0, false
        )
    }

    /**
     * Shows the notice at most once per user id and request code. The flag is stored as false
     * before returning true, so the second openImageSelector call from the Runnable goes straight
     * to the selector. Outside the anchor flow this always returns false.
     */
    private fun showUnacceptPhotosDialog(requestCode: Int, maxNumber: Int): Boolean {
        if (applyingAnchor) {
            val preferStore = PrefStore.instance()!!
            // For example, uid 42 with request code 1010 gives the key
            // showUnacceptPhotosDialog421010.
            val key = "showUnacceptPhotosDialog${userInfo?.uid}$requestCode"
            val showDialog = preferStore.getBoolean(key, true)
            if (showDialog) {
                val unacceptDialog = UnacceptPhotosDialog(this@EditPageFragment,
                    Runnable {
                        openImageSelector(requestCode, maxNumber)
                    })
                unacceptDialog.show()
                preferStore.putBoolean(key, false)
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null or empty selection ends without an upload, and request codes other than the two
        // selector codes are ignored.
        val selectedResult = ResourceSelectorAPI.obtainResult(resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PUBLIC_RESOURCE_SELECT -> {
                if (selectedResult == null || selectedResult.size <= 0) {
                    return
                }
                uploadPhotos(selectedResult, true)
            }
            REQUEST_CODE_SECONDARY_RESOURCE_SELECT -> {
                if (selectedResult == null || selectedResult.size <= 0) {
                    return
                }
                uploadPhotos(selectedResult, false)
            }
        }
    }

    //isPublicResource, add public photo and private photo
    private fun uploadPhotos(selectedResult: List<LocalResource>, isPublicResource: Boolean) {
        // The upload works on file paths. Each returned URL is paired with the selected item at
        // the same index.
        val paths = ArrayList<String>()
        for (localResource in selectedResult) {
            paths.add(localResource.path)
        }
        val position = if (isPublicResource) publicPhotos.size else privatePhotos.size
        showLoading()
        viewModel.uploadPhotos(
            paths.toTypedArray(),
            object : UploadPhotosCallback {
                override fun uploadSuccess(urls: List<String>) {
                    hideLoading()
                    // An empty URL list is treated as a failure.
                    if (urls.size == 0) {
                        ToastUtil.showToast(R.string.personal_upload_fail)
                        return
                    }
                    val dtos = ArrayList<ADDResourceDTO>()
                    for (i in 0 until urls.size) {
                        // Type 1 files the item under the public list and 2 under the private
                        // list. mediaType is 2 for items the selector reports as type 2, and 1
                        // otherwise.
                        val type = if (isPublicResource) {
                            1
                        } else {
                            2
                        }
                        val mediaType = if (selectedResult[i].type == 2) 2 else 1
                        dtos.add(ADDResourceDTO(urls[i], "", type, mediaType, i, 2))
                    }
                    // Loading was hidden above; addResources shows it again for the second
                    // request.
                    addResources(isPublicResource, dtos)
                }

                override fun uploadFail(errorCode: Int, ex: Exception?) {
                    hideLoading()
                    ToastUtil.showToast(R.string.personal_upload_fail)
                }
            })
    }

    //isPublicResource, add public photo and private photo
    private fun addResources(
        isPublicResource: Boolean,
        dtos: List<ADDResourceDTO>
    ) {
        // On success, the loading indicator stays up and ResourcesAddedMessage is posted. The
        // resource observers call hideLoading when a list is delivered; on failure the indicator
        // is hidden here along with a toast of the server message.
        showLoading()
        viewModel.addResources(dtos,
            object : IAddResourceCallback {
                override fun addSuccess() {
                    SlyDispatcher.postPendingMessage(ResourcesAddedMessage(isPublicResource))
                }

                override fun addFail(msg: String) {
                    ToastUtil.showToast(msg)
                    hideLoading()
                }
            }, isPublicResource)
    }

    internal class PublicResourceFailCallback(
        private val fragment: EditPageFragment,
        private val position: Int
    ) : DealResourceCallback {
        override fun dealFail(msg: String) {
            fragment.hideLoading()
            Logger2.info("EditPageFragment", "addPicture fail msg:$msg")
            fragment.publicPhotos.removeAt(position)
            fragment.photoAdapter?.notifyDataSetChanged()
        }
    }

    internal class ResourceFailLogCallback(private val fragment: EditPageFragment) : DealResourceCallback {
        override fun dealFail(msg: String) {
            fragment.hideLoading()
            Logger2.info("EditPageFragment", "addPicture fail msg:$msg")
        }
    }

    class TakePhotoDialogListener(
        private val dialog: AlertDialog,
        private val fragment: EditPageFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.takePhoto()
            dialog.dismiss()
        }
    }

    class TakeCroppedVideoDialogListener(
        private val dialog: AlertDialog,
        private val fragment: EditPageFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.takeCroppedVideo()
            dialog.dismiss()
        }
    }

    class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Uses the system display density and truncates the result: 24 dp at density 2.75 gives 66 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        // Reloads only the list named by the message, public or private; the matching observer
        // then rebuilds that strip.
        loadResources(deleteResourceMessage.isPublic)
    }

    companion object {

        /**
         * These request codes tell onActivityResult which strip a selection belongs to.
         */
        const val REQUEST_CODE_PUBLIC_RESOURCE_SELECT = 1010
        const val REQUEST_CODE_SECONDARY_RESOURCE_SELECT = 1011

        const val REQUEST_CODE_TAKE_PHOTO_VIDEO = 2010
        const val REQUEST_CODE_TAKE_CROPPED_PHOTO_VIDEO = 2012

        /**
         * A formatter shared by every instance for birthday summaries. It uses the year-month-day
         * pattern in the default locale and time zone.
         */
        val birthdayFormat = SimpleDateFormat("yyyy-MM-dd")

        /**
         * Stores applyingAnchor under isApplyingAnchor, the key that onViewCreated reads.
         */
        fun newInstance(applyingAnchor: Boolean = false): EditPageFragment {
            val editPageFragment = EditPageFragment()
            Logger2.info("EditPageFragment", "newInstance")
            val arguments = Bundle()
            arguments.putBoolean("isApplyingAnchor", applyingAnchor)
            editPageFragment.arguments = arguments

            return editPageFragment
        }
    }
}
