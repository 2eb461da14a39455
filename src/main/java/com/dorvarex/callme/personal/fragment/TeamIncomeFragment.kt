/*
 * Lists team members' income for a chosen week, loaded 100 entries per page from IncomeApi.
 * setupViews builds the list on the shared members list, selects the last week and loads page 0.
 * Tapping the range field opens a picker whose DateSelectListener reloads from page 0, and
 * scrolling to the end asks for the next page. queryIncome clears the list on page 0 and tags each
 * request with queryGeneration, so only answers to the latest page-0 query are applied.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.MemberAchievement
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.picker.DatingSinglePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.TeamIncomeAdapter
import com.dorvarex.callme.personal.callback.EndlessRecyclerOnScrollListener
import com.dorvarex.callme.personal.model.DateRangeBean
import tv.athena.core.axis.AxisHub

class TeamIncomeFragment : BaseFragment(), View.OnTouchListener {

    /**
     * Built once on first use; its order defines the indices used by the picker, selectedIndex and
     * the date listener.
     */
    private val weekList by lazy {
        TimeUtil2.prepareWeeks()
    }
    /**
     * Holds one label per week, in the same order as weekList, so a picker position maps straight
     * back to weekList.
     */
    private val showTimeList by lazy {
        mutableListOf<String>().apply {
            for (it in weekList) {
                add("$it")
            }
        }
    }

    var selectedRange: DateRangeBean? = null
    var adapter: TeamIncomeAdapter? = null
        private set
    /**
     * The adapter is given this same list, so queryIncome edits it in place and then notifies the
     * adapter.
     */
    val members = mutableListOf<MemberAchievement>()
    var page = 0
    private var selectedIndex = 0
    /**
     * Raised on every page-0 query; callbacks compare it with the value they captured.
     */
    private var queryGeneration = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_income, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        val titleView = requireView().findViewById<CommonTitleView>(R.id.title)
        titleView.setBackListener(object : CommonTitleView.BackListener{
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })

        activity?.apply {
            // The adapter is created only when an activity is attached; otherwise it stays null
            // and the notify calls below do nothing.
            adapter = TeamIncomeAdapter(this, members)
        }

        requireView().findViewById<RecyclerView>(R.id.team_income_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.team_income_rv).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)

        requireView().findViewById<RecyclerView>(R.id.team_income_rv).addOnScrollListener(object : EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                // A page shorter than 100 entries means everything has been loaded
                if (members.size % 100 != 0){
                    Logger2.log("TeamIncomeFragment","no more date")
                } else {
                    // For example, 100 members give remainder 0, so page 1 is requested; 150 give
                    // 50, and loading stops.
                    queryIncome(selectedRange!!, ++page)
                }
            }
        })
        requireView().findViewById<EditText>(R.id.datarange_et).setOnTouchListener(this)
        requireView().findViewById<EditText>(R.id.datarange_et).apply {
            isCursorVisible = false
            // Because the field is not focusable, touching it opens no keyboard and it acts like a
            // button.
            isFocusable = false
            isFocusableInTouchMode = false
         }
        // Start with the most recent range selected
        selectedIndex = showTimeList.size-1
        requireView().findViewById<EditText>(R.id.datarange_et).setText(showTimeList[selectedIndex])
        selectedRange = weekList[weekList.size-1]
        page = 0
        queryIncome(weekList[weekList.size-1], page)

    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP){
            showPicker()
        }
        // Returning false leaves the event unconsumed, so normal touch handling still runs.
        return false
    }

    private fun updateTitle(){
        // Callbacks can arrive after the view is gone, and this check keeps requireView from being
        // reached then.
        if (!isAlive()) return
        requireView().findViewById<TextView>(R.id.team_income_title).text =
            resources.getString(R.string.personal_team_member_num)+"(${members.size})"
    }

    private fun showPicker() {
        activity?.let { currentActivity ->
            DatingSinglePicker<String>(currentActivity).apply {
                setData(showTimeList)
                setOnItemSelectedListener(DateSelectListener<String>(currentActivity, this@TeamIncomeFragment))
                setSelectedIndex(selectedIndex)
                show()
                // The title is cleared after show(), so the picker shows no title text.
                titleTextView.text = ""
            }

        }
    }

    private class DateSelectListener<T> (val activity: FragmentActivity, val fragment: TeamIncomeFragment): OnItemSelectedListener<T>{
        override fun onItemSelected(position: Int, item: T) {
            // The cast holds because the picker was given showTimeList, a list of strings.
            onDateSelected(position, item as String)
        }

        fun onDateSelected(position: Int, date: String) {
            fragment.selectedIndex = position
            // The field is found through the activity because it lies in this fragment's view
            // inside the activity.
            activity.findViewById<EditText>(R.id.datarange_et).setText(date)
            fragment.selectedRange = fragment.weekList[position]
            fragment.page = 0
            fragment.queryIncome(fragment.weekList[position], fragment.page)
        }
    }

    private fun queryIncome(timeRange: DateRangeBean, pg: Int) {
        showLoading()
        if (pg == 0){
            members.clear()
            // For example, week A is queried as generation 1, then week B as 2 before A answers.
            // A's callbacks see 1 != 2 and return, leaving B's result and B's hideLoading.
            queryGeneration++
            updateTitle()
            adapter?.notifyDataSetChanged()
        }
        val generation = queryGeneration
        AxisHub.getService(IncomeApi::class.java)?.queryMyTeamAchievement(pg, 100, timeRange.begTime, timeRange.endTime, object : TeamIncomeCallback{
            override fun onSuccess(myTeamAchievement: MyTeamAchievement?) {
                Logger2.log("TeamIncomeFragment","queryTeamIncome onSuccess")
                if (generation != queryGeneration) return
                // A null or empty result adds nothing, but the loading view is still hidden.
                myTeamAchievement?.memberAchievements?.apply {
                    if (this.isNotEmpty()){
                        Logger2.log("TeamIncomeFragment","list.size:${this.size}")
                        members.addAll(this)
                        updateTitle()
                        adapter?.notifyDataSetChanged()
                    }
                }
                hideLoading()
            }

            override fun onFail(errorCode: Int, ex: Exception?) {
                Logger2.log("TeamIncomeFragment","queryTeamIncome onFail")
                if (generation != queryGeneration) return
                // A failed later page rolls page back, so the next scroll to the end asks for the
                // same page again. For example, a failed page 2 leaves page at 1, and the next
                // ++page gives 2.
                if (pg != 0)page--
                hideLoading()
            }

        })
    }

    override fun onDestroyView() {
        // Only calls super.
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = TeamIncomeFragment()
    }

}
