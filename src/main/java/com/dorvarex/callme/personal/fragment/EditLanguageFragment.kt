/*
 * Lets the user pick any number of languages from two parallel string-array resources and submits
 * the chosen ones as the user's languages. Rows are built in initViews. Each click toggles a
 * ChooseLanguageBean and adjusts selectedCount, which switches the completed button between its
 * enabled and disabled images. A submission sends a fresh UserInfo through the activity-scoped
 * PersonalViewModel. Success closes the page through the updatedUserProfile observer, but only
 * while submitting is set, and failure just hides loading.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ChooseLanguageAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseLanguageBean
import kotlinx.android.synthetic.main.fragment_edit_language.*
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

private const val TAG = "EditLanguageFragment"

class EditLanguageFragment(fixPlaceToStatusBarProblem:Boolean = false) : BaseEditFragment() {

    companion object Factory {
        fun create(fixPlaceToStatusBarProblem:Boolean) = EditLanguageFragment(fixPlaceToStatusBarProblem)
    }

    private lateinit var viewModel: PersonalViewModel

    /**
     * Running count of chosen rows. It is kept in step with the toggles in onItemClick rather than
     * recounted, and the completed button ignores taps while it is zero.
     */
    var selectedCount = 0

    /**
     * Guards closePage so that only an update sent from this fragment closes it, not a value the
     * shared LiveData replays when observed.
     */
    private var submitting = false

    init {
        setEditing(fixPlaceToStatusBarProblem)
    }

    var adapter: ChooseLanguageAdapter? = null
    val languages: MutableList<ChooseLanguageBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun toggleKeyboard() {
    }

    private fun initViews() {
        // Runs first so that viewModel is assigned before the completed listener can use it.
        observeViewModel()
        if (isEditing()) {
            title.applyStatusBarMargin()
        }
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger.info(TAG, "personal_page_back_iv")
                activity?.onBackPressed()
            }

        })

        edit_language_completed_iv.setOnClickListener {
            if (selectedCount <= 0) {
                return@setOnClickListener
            }
            Logger.info(TAG, "edit_language_completed_iv")

            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
            } else {
                // update languages to server
                val userInfo = UserInfo()
                // The languageOrigin values are what is sent, not the English names shown beside
                // them.
                val skills: MutableSet<String> = mutableSetOf()
                languages.filter { it.hasChoose }.forEach {
                    // Every chosen row's languageOrigin must be non-null, or this throws. The set
                    // collapses duplicate values.
                    skills.add(it.languageOrigin!!)
                }
                userInfo.languages = skills
                userInfo.skills = null
                submitting = true
                showLoading()
                // Success is reported through updatedUserProfile rather than this callback. On
                // failure, loading is hidden and the selection is kept so the user can retry.
                viewModel.updateUserInfo(userInfo, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        Logger.error(TAG, "edit_language fail: $errorCode")
                        hideLoading()
                    }
                })
            }
        }
        activity?.let {
            adapter = ChooseLanguageAdapter(it, languages)
        }
        language_recylerview.adapter = adapter
        language_recylerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger.info(TAG, "OnItemClick $position")
                if (position < languages.size) {
                    // Flips the tapped row's chosen state, and the when below adjusts the count
                    // from the new value.
                    adapter!!.getItem(position)!!.hasChoose = !adapter!!.getItem(position)!!.hasChoose
                    when (adapter!!.getItem(position)!!.hasChoose) {
                        true -> {
                            selectedCount++
                            edit_language_completed_iv?.setImageResource(R.drawable.commonresource_edit_completed_enable)
                        }
                        false -> {
                            // For example, after choosing two rows and clearing one, the count
                            // drops from 2 to 1 and the button stays enabled. Only reaching 0
                            // switches it to the disabled image, and the clamp stops the count
                            // from going below 0.
                            selectedCount--
                            if (selectedCount <= 0) {
                                selectedCount = 0
                                edit_language_completed_iv?.setImageResource(R.drawable.commonresource_edit_completed_disable)
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })

        // Both arrays are read by the same index, so edit_language_en must have at least as many
        // entries as edit_language_origin, or the loop below throws.
        val origins = resources.getStringArray(R.array.edit_language_origin)
        val englishNames = resources.getStringArray(R.array.edit_language_en)
        for (i in origins.indices) {
            val chooseLanguageBean = ChooseLanguageBean()
            chooseLanguageBean.languageOrigin = origins[i]
            chooseLanguageBean.languageEn = englishNames[i]
            languages.add(chooseLanguageBean)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun observeViewModel() {
        submitting = false
        activity?.let {
            val model = ViewModelProviders.of(it).get(PersonalViewModel::class.java)

            // Fires for any update of the shared profile, and the submitting flag decides whether
            // it closes this page.
            model.updatedUserProfile.observe(this, Observer {
                Logger.info(TAG, "updateUserInfoData success")
                if (submitting) {
                    closePage()
                }
            })

            viewModel = model
        }
    }

}
