/*
 * Lets the user pick one country from a list loaded through the view model and submits it as the
 * user's region. The fragment shares an activity-scoped PersonalViewModel. observeViewModel
 * subscribes to its country list and its profile-update LiveData, fetchCountries asks it to load,
 * and populateCountries turns each CountryI18nVO into a ChooseCountryBean row. Row clicks keep at
 * most one row chosen and mirror that row in selectedPosition, which gates the completed button. A
 * tap on that button sends a fresh UserInfo carrying the region, and the page closes when the
 * update observer fires while submitting is set.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.CountryI18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ChooseCountryAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseCountryBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.PersonalUtils
import kotlinx.android.synthetic.main.fragment_edit_country.*
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

private const val TAG = "EditCountryFragment"

class EditCountryFragment(fixPlaceToStatusBarProblem:Boolean = false) : BaseEditFragment() {

    companion object Factory {
        fun create(fixPlaceToStatusBarProblem:Boolean) = EditCountryFragment(fixPlaceToStatusBarProblem)
    }

    private lateinit var viewModel: PersonalViewModel

    /**
     * Index into countries of the chosen row, or -1 when there is none. populateCountries resets
     * it because a new list makes old indexes meaningless.
     */
    var selectedPosition = -1

    /**
     * Set only when an update is sent, so the profile observer closes the page for this fragment's
     * own submission and not for a value the shared LiveData already held.
     */
    private var submitting = false

    /**
     * The constructor flag is handed to setEditing here, and initViews reads it back through
     * isEditing to decide whether the title gets applyStatusBarMargin.
     */
    init {
        setEditing(fixPlaceToStatusBarProblem)
    }

    var adapter: ChooseCountryAdapter? = null
    val countries: MutableList<ChooseCountryBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun toggleKeyboard() {
    }

    private fun initViews() {
        // Must run before fetchCountries, which calls the lateinit viewModel that observeViewModel
        // assigns.
        observeViewModel()

        if (isEditing()) {
            title.applyStatusBarMargin()
        }
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger.info(TAG, "edit_country_back")
                PersonalUtils.hideKeyboard(activity)
                activity?.onBackPressed()
            }

        })

        edit_country_completed_iv.setOnClickListener {
            if (selectedPosition == -1) {
                return@setOnClickListener
            }
            Logger.debug(TAG, "edit_country_completed $selectedPosition")

            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                userInfo.region = countries[selectedPosition].countryKey
                userInfo.skills = null
                submitting = true
                showLoading()
                // Only failure is handled in this callback, by hiding loading so the user can
                // retry. Success arrives through updatedUserProfile, whose observer closes the
                // page.
                viewModel.updateUserInfo(userInfo, object : UpdateCallback{
                    override fun uploadFail(errorCode: Int) {
                        Logger.error(TAG, "edit_country fail: $errorCode")
                        hideLoading()
                    }
                })
            }
        }

        activity?.let {
            adapter = ChooseCountryAdapter(it, countries)
        }

        fetchCountries()

        country_recylerview.adapter = adapter
        country_recylerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                Logger.info(TAG, "OnItemClick $position")
                if (position < countries.size) {
                    // The tapped row is toggled first, and the when below acts on its new state.
                    adapter?.getItem(position)?.let { it.hasChoose = !it.hasChoose }
                    when (adapter?.getItem(position)?.hasChoose) {
                        true -> {
                            // A newly chosen row clears every other row. For example, with row 0
                            // chosen, tapping row 2 leaves only row 2 true and sets
                            // selectedPosition to 2.
                            countries.forEachIndexed { index, chooseCountryBean ->
                                chooseCountryBean.hasChoose = (index == position)
                            }
                            selectedPosition = position
                            edit_country_completed_iv?.setImageResource(R.drawable.commonresource_edit_completed_enable)
                        }
                        else -> {
                            // Deselecting rescans for a chosen row. Because the true branch keeps
                            // at most one, tapping the chosen row again leaves none, so
                            // selectedPosition ends at -1 and the button is disabled.
                            selectedPosition = -1
                            countries.forEachIndexed { index, chooseCountryBean ->
                                if (chooseCountryBean.hasChoose) {
                                    selectedPosition = index
                                }
                            }
                            edit_country_completed_iv?.setImageResource(R.drawable.commonresource_edit_completed_disable)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        adapter?.notifyDataSetChanged()
    }

    private fun fetchCountries() {
        viewModel.loadCountries()
        showLoading()
    }

    private fun populateCountries(result: List<CountryI18nVO>) {
        // Each load replaces the whole list, so the old selection is dropped and the button stays
        // disabled until the user picks again.
        countries.clear()
        selectedPosition = -1
        edit_country_completed_iv?.setImageResource(R.drawable.commonresource_edit_completed_disable)
        result.forEach {
            // Rows without a key are skipped, because the key is what gets submitted as the
            // region.
            if (TextUtils.isEmpty(it.key)) {
                return@forEach
            }
            val chooseCountryBean = ChooseCountryBean()
            chooseCountryBean.countryKey = it.key!!
            chooseCountryBean.countryName = it.i18n
            // With forceIcon set, the icon from the data is used and flagId is 0. Otherwise the
            // Constants flag lookup is used, and the icon serves only as a fallback when the
            // lookup returns 0.
            if (it.forceIcon) {
                chooseCountryBean.flagId = 0
                chooseCountryBean.flagIcon = it.icon
            } else {
                chooseCountryBean.flagId = Constants.getFlagId(it.key!!)
                if (chooseCountryBean.flagId == 0) {
                    chooseCountryBean.flagIcon = it.icon
                }
            }
            countries.add(chooseCountryBean)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun observeViewModel() {
        submitting = false
        activity?.let {
            val model = ViewModelProviders.of(it).get(PersonalViewModel::class.java)

            // The model is activity-scoped and LiveData replays its last value to new observers.
            // Because submitting was just set to false, a stale value cannot close the page at
            // once.
            model.updatedUserProfile.observe(this, Observer {
                Logger.info(TAG, "updateUserInfoData success")
                if (submitting) {
                    closePage()
                }
            })

            // A null list still hides the loading shown by fetchCountries and leaves the current
            // rows unchanged.
            model.countries.observe(this, Observer {
                it?.let { populateCountries(it) }
                hideLoading()
            })

            viewModel = model
        }
    }

}
