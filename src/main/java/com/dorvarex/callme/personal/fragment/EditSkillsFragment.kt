/*
 * Shows two label lists, available skills and chosen skills, lets the user move labels between
 * them by tapping, and saves the chosen list to the user's profile. The skills LiveData fills the
 * available list; loadSelectedSkills takes the profile's current skills as chosen and strips them
 * from the available list; updateLabels then redraws both LabelsViews. Saving sends a UserInfo
 * carrying only skills through the activity-scoped PersonalViewModel, and the updatedUserProfile
 * observer closes the page only while updatePending is set. observeViewModel must run first in
 * setupViews, because it assigns viewModel, which the rest of setupViews reads.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

/**
 * The flag is handed to setEditing; when editing is on, setupViews adds a status bar margin to the
 * title.
 */
class EditSkillsFragment(fixPlaceToStatusBarProblem: Boolean = false) : BaseEditFragment() {

    init {
        setEditing(fixPlaceToStatusBarProblem)
    }
    /**
     * Assigned in observeViewModel from the activity-scoped provider, and only when an activity is
     * attached.
     */
    private lateinit var viewModel: PersonalViewModel

    /**
     * Set when a save starts and cleared in observeViewModel, so a profile update observed before
     * this screen saves does not close it.
     */
    private var updatePending = false
    /**
     * Chosen skills, drawn in select_skills_view; unselectedSkills is drawn in
     * personal_skills_View, and taps move items between the two.
     */
    private var selectedSkills: MutableList<I18nVO> = mutableListOf()
    private var unselectedSkills: MutableList<I18nVO> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_skills, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    /**
     * toggle keyboard, 此页面暂不需要
     */
    override fun toggleKeyboard() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        observeViewModel()
        if (isEditing()) requireView().findViewById<CommonTitleView>(R.id.title).applyStatusBarMargin()
        requireView().findViewById<CommonTitleView>(R.id.title).setBackListener {
            Logger2.info("EditSkillsFragment", "edit_skills_back")
            activity?.onBackPressed()
        }

        // 保存修改
        requireView().findViewById<ImageView>(R.id.edit_label_completed_iv).setOnClickListener {
            Logger2.info("EditSkillsFragment", "edit_label_completed_iv")
            // When offline, only a toast is shown, with no loading state and no request.
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                ToastUtil.show(R.string.home_net_work_error_1)
            } else {
                // Only the skills field is filled, so this update carries the chosen list alone.
                val userInfo = UserInfo()
                userInfo.skills = selectedSkills
                updatePending = true
                showLoading()
                viewModel.updateUserInfo(userInfo,
                    object : UpdateCallback {
                        // Only failure is handled here; on success, the updatedUserProfile
                        // observer closes the page.
                        override fun uploadFail(errorCode: Int) {
                            Logger2.e("EditSkillsFragment", "edit_label_completed fail: $errorCode")
                            if (errorCode == -42) { //包含敏感词
                                AndroidSchedulers.mainThread()
                                ToastUtil.show(R.string.container_sensitive_words)
                            }
                            hideLoading()
                        }
                    }
                )
            }
        }

        requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility = View.VISIBLE
        requireView().findViewById<LabelsView>(R.id.personal_skills_View).setOnLabelClickListener { view, data, position ->
            val i18nVO = unselectedSkills.removeAt(position)
            selectedSkills.add(i18nVO)

            updateLabels()

            // After any move, the save icon switches to its enabled image.
            this@EditSkillsFragment.view?.findViewById<ImageView>(R.id.edit_label_completed_iv)?.setImageResource(R.drawable.commonresource_edit_completed_enable)
        }

        requireView().findViewById<LabelsView>(R.id.select_skills_view).setOnLabelClickListener { view, data, position ->
            val i18nVO = selectedSkills.removeAt(position)
            unselectedSkills.add(i18nVO)
            this@EditSkillsFragment.view?.findViewById<ImageView>(R.id.edit_label_completed_iv)?.setImageResource(R.drawable.commonresource_edit_completed_enable)
            updateLabels()
        }

        // Skills already held by the view model are used at once; otherwise loadSkills runs, and
        // the skills observer fills the lists and hides the loading view.
        if (viewModel.skills.value != null) {
            viewModel.skills.value?.let {
                unselectedSkills.clear()
                unselectedSkills.addAll(it)
                loadSelectedSkills()
                updateLabels()
            }
        } else {
            showLoading()
            viewModel.loadSkills()
        }
    }

    private fun observeViewModel() {
        updatePending = false
        activity?.let {
            val personViewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java).apply {
                // Observing with the fragment as lifecycle owner stops updates once the fragment
                // is destroyed.
                updatedUserProfile.observe(this@EditSkillsFragment,
                    Observer {
                        Logger2.info("EditSkillsFragment", "updateUserInfoData success")
                        if (updatePending) {
                            closePage()
                        }
                    }
                )

                skills.observe(this@EditSkillsFragment,
                    Observer<List<I18nVO>> {
                        it?.let { list ->
                            Logger2.info("EditSkillsFragment", "get supportLabels ${list.size}")
                            unselectedSkills.clear()
                            unselectedSkills.addAll(list)
                            loadSelectedSkills()
                            updateLabels()
                        }
                        // Loading is hidden even when the emitted list is null.
                        hideLoading()
                    }
                )
            }
            viewModel = personViewModel
        }
    }

    private fun loadSelectedSkills() {
        // The profile from the latest save takes precedence over the originally loaded profile.
        var userInfo: UserInfo? = viewModel.updatedUserProfile.value
        if (userInfo == null) {
            userInfo = viewModel.userProfile.value
        }
        userInfo?.let {
            // If neither profile has skills, selectedSkills keeps its earlier contents.
            it.skills?.let {
                selectedSkills = it.toMutableList()
            }
        }

        // Drops from the available list every entry whose key equals a chosen skill's key, and a
        // null key never matches: chosen keys [a] with available [a, b] leave [b].
        for (i18nVO in selectedSkills) {
            val iteratorSourceFile = unselectedSkills.iterator()
            while (iteratorSourceFile.hasNext()) {
                val candidate = iteratorSourceFile.next()
                if (i18nVO.key != null && i18nVO.key == candidate.key) {
                    iteratorSourceFile.remove()
                }
            }
        }
        Logger2.info("EditSkillsFragment", "unSelectlist.size:" + (unselectedSkills.size) )
    }

    private fun updateLabels() {
        // With no chosen skills, the whole chosen-skills group is hidden, not just emptied.
        if (selectedSkills.isNotEmpty()) {
            requireView().findViewById<Group>(R.id.select_skill_group).visibility = View.VISIBLE
            requireView().findViewById<LabelsView>(R.id.select_skills_view).setLabels(selectedSkills) { tv, position, list ->
                Logger2.info("EditSkillsFragment", "update select item")
                val background = tv.background as GradientDrawable
                // Background colours repeat every five labels: position 7 gives 7 % 5 = 2, the
                // third colour.
                when (position % 5) {
                    0 -> background.setColor(resources.getColor(R.color.selected_skill_color_one))
                    1 -> background.setColor(resources.getColor(R.color.selected_skill_color_two))
                    2 -> background.setColor(resources.getColor(R.color.selected_skill_color_three))
                    3 -> background.setColor(resources.getColor(R.color.selected_skill_color_four))
                    4 -> background.setColor(resources.getColor(R.color.selected_skill_color_five))
                }
                // The label text is the skill's i18n value.
                list.i18n
            }
        } else {
            requireView().findViewById<Group>(R.id.select_skill_group).visibility = View.GONE
        }

        // An empty available list hides its view.
        if (unselectedSkills.isNotEmpty()) {
            requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility = View.VISIBLE
            requireView().findViewById<LabelsView>(R.id.personal_skills_View).setLabels(unselectedSkills, SkillLabelTextProvider)
        } else {
            requireView().findViewById<LabelsView>(R.id.personal_skills_View).visibility = View.GONE
        }
    }

    companion object Factory {
        fun createFragment(fixPlaceToStatusBarProblem: Boolean): EditSkillsFragment {
            return EditSkillsFragment(fixPlaceToStatusBarProblem)
        }
    }
}
