/*
 * Builds a horizontal list of daily income entries with periodic week-summary entries and shows
 * the figures of whichever entry the adapter reports as selected. On view creation the list first
 * holds only a selected placeholder for today, and IncomeApi is then queried through AxisHub. A
 * successful reply replaces that placeholder with one entry per day walking back from today,
 * zero-filled where no record exists, plus a summary entry every eight slots. Clicks move the
 * selection flag between entries, and the adapter's selectItem callback fills the detail text
 * views.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.adapter.MyIncomeAdapter
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.CenterLayoutManager
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.AxisHub
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shows the user's income per day, with a summary item for each week.
 */
class MyIncomeFragment : BaseImmersionFragment(), SelectCallback {

    /**
     * Built over the same incomeList instance, so every step below edits that list in place and
     * then calls notifyDataSetChanged rather than replacing it.
     */
    var adapter: MyIncomeAdapter? = null
        private set
    /**
     * Holds the index selected before the latest click, so that entry can be cleared.
     */
    var selectedPosition: Int = 0
    var selectedIndex: Int = 0
    var incomeList = mutableListOf<MyIncomeBean>()
        private set


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_my_income, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)!!.navigationBarColor(ResourceIds.ColorRes.white)
            .statusBarColor(ResourceIds.ColorRes.transparent).init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The adapter is created only when an activity is attached, and the list is wired and loaded
     * only when a context is available.
     */
    private fun initViews() {
        view?.findViewById<CommonTitleView>(ResourceIds.Id2.title)?.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        activity?.let {
            adapter = MyIncomeAdapter(it, incomeList)
            adapter?.selectCallback = this
        }
        context?.let {
            // Kept in a local so the click handler below can scroll with this same instance.
            val layoutManager = CenterLayoutManager(it, RecyclerView.HORIZONTAL, true)
            adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    Logger2.info("MyIncomeFragment", "position:${position}")
                    // Clicks are ignored while the list is empty.
                    if (incomeList.size == 0) {
                        return
                    }
                    selectedPosition = selectedIndex
                    // A negative position falls back to the first entry.
                    selectedIndex = if (position < 0) {
                        0
                    } else {
                        position
                    }
                    incomeList.get(selectedIndex).setHasSelectedItem(true)
                    // Clearing is skipped when the same entry is clicked again, so it stays
                    // selected.
                    if (selectedPosition != selectedIndex) {
                        incomeList.get(selectedPosition).setHasSelectedItem(false)
                    }
                    adapter!!.notifyDataSetChanged()
                    layoutManager.smoothScrollToPosition(this@MyIncomeFragment.view!!.findViewById<RecyclerView>(ResourceIds.Id2.my_income_rv), RecyclerView.State(), selectedIndex)
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
            view?.findViewById<RecyclerView>(ResourceIds.Id2.my_income_rv)?.setAdapter(adapter)
            view?.findViewById<RecyclerView>(ResourceIds.Id2.my_income_rv)?.setLayoutManager(layoutManager)

            // Runs before the query so something is shown and selected while the reply is pending.
            initTodayItem()

            queryAchievements()
        }
    }

    private fun queryAchievements() {
        // If no IncomeApi service is registered, no query is made and the today placeholder
        // remains.
        AxisHub.getService(IncomeApi::class.java)?.apply {
            queryMyAchievement(object : PersionIncomeCallback {
                // A failure changes nothing, so the placeholder for today stays on screen.
                override fun onFail(code: Int, e: Exception?) {

                }

                override fun onSuccess(list: List<AchievementItem>) {
                    Logger2.info("MyIncomeFragment", "queryIncome success")
                    // The reply may arrive after the fragment is gone, so the list is only rebuilt
                    // while isAlive() holds.
                    if (isAlive()) {
                        buildIncomeItems(list)
                    }
                }
            })
        }
    }


    /**
     * Today's date as a yyyyMMdd integer becomes the date of a single entry, which is marked
     * selected.
     */
    private fun initTodayItem() {
        selectedIndex = 0
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateStr = sdf.format(Date())
        val date = dateStr.toInt()
        val item = MyIncomeBean()
        item.setDate(date)
        incomeList.clear()
        incomeList.add(item)
        val selectItem = incomeList.get(selectedIndex)
        selectItem.setHasSelectedItem(true)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Walks recordDate back one day per day slot from today, consuming the records in order; a
     * record is skipped when its date is later than the current recordDate, so records must arrive
     * newest first.
     */
    private fun buildIncomeItems(list: List<AchievementItem>) {
        Logger2.info("MyIncomeFragment", "list:${list.size}")
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateStr = sdf.format(Date())
        var recordDate = dateStr.toInt()
        val countDays = PersonalUtils.getIsoWeekday()
        // An empty reply keeps the placeholder list instead of clearing it.
        if (list.isEmpty()) {
            return
        }
        incomeList.clear()
        var index = 0
        for (item in list) {
            // filter future date
            if (item.getDate().compareTo(recordDate) > 0) continue
            // fill in every day back to the item's date
            var found = false
            // Loops until the current record's date is reached, adding summary entries and
            // date-only days along the way.
            do {
                val date = MyIncomeBean();

                // check whether count for this week is enough
                if (!incomeList.isEmpty() && (incomeList.size - countDays) % 8 == 0) {
                    // Trace with countDays = 3: sizes 0, 1 and 2 get days, size 3 gets a summary,
                    // sizes 4 to 10 get seven days, and size 11 the next summary. A summary slot
                    // leaves recordDate unchanged.
                    date.setWeekFlag(true) // add week flag
                    index = 0
                } else {
                    // index counts day entries since the last summary, this one included.
                    index++
                    if (item.getDate()?.toInt() == recordDate) {
                        date.setDate(item.getDate())
                        date.setDuration(item.getDuration() ?: 0)
                        date.setTotalAccept(item.getTotalAccept() ?: 0)
                        date.setTotalBeCall(item.getTotalBeCall() ?: 0)
                        date.setTotalReject(item.getTotalReject() ?: 0)
                        date.setOtherIncome(item.getOtherIncome() ?: 0)
                        date.setMatchDuration(item.getMatchDuration() ?: 0)
                        date.setGiftIncome(item.getGiftIncome() ?: 0)
                        date.setImRewardIncome(item.getImRewardIncome() ?: 0)
                        date.setIncome(item.getIncome())
                        // add this day's figures to the week's summary item
                        val currentIndex = incomeList.size - index
                        // With the summary at slot 3 and index = 1 at size 4, currentIndex is 3,
                        // the summary itself. Days before the first summary fail this size check
                        // and are added to no summary.
                        if (incomeList.size > index) {
                            val previous = incomeList.get(currentIndex)
                            previous.setTotalBeCall(previous.getTotalBeCall() + date.getTotalBeCall())
                            previous.setTotalAccept(previous.getTotalAccept() + date.getTotalAccept())
                            previous.setTotalReject(previous.getTotalReject() + date.getTotalReject())
                            previous.setDuration(previous.getDuration() + date.getDuration())
                            previous.setIncome(previous.getIncome() + date.getIncome())
                            previous.setImRewardIncome(previous.getImRewardIncome() + date.getImRewardIncome())
                            previous.setGiftIncome(previous.getGiftIncome() + date.getGiftIncome())
                            previous.setMatchDuration(previous.getMatchDuration() + date.getMatchDuration())
                            previous.setOtherIncome(previous.getOtherIncome() + date.getOtherIncome())
                            incomeList.removeAt(currentIndex)
                            incomeList.add(currentIndex, previous)
                        }

                        found = true
                    } else {
                        // No record for this day, so the entry carries only its date and default
                        // figures.
                        date.setDate(recordDate)
                    }
                    recordDate = PersonalUtils.getPreviousDate(recordDate)
                }
                incomeList.add(date)
            } while (!found)

        }
        // If every record was skipped, the list stays empty and nothing is selected.
        selectedIndex = 0
        if (!incomeList.isEmpty()) {
            val selectItem = incomeList.get(selectedIndex)
            selectItem.setHasSelectedItem(true)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Invoked by the adapter through selectCallback; it updates the detail views from the entry it
     * is given.
     */
    override fun selectItem(t: MyIncomeBean) {
        val item = t
        Logger2.info("MyIncomeFragment", "totalBeCall:${item.getTotalBeCall()}")
        // A yyyyMMdd value is shown as MM/yyyy. Shorter values, such as an undated summary entry,
        // leave the label as it was.
        if (item.getDate().toString().length >= 8) {
            view?.findViewById<TextView>(ResourceIds.Id2.yyyy_mm_tv)?.setText(item.getDate().toString().substring(4, 6) + "/" + item.getDate().toString().substring(0, 4))
        }
        var rate = 0f
        // Response rate is accepted over received calls, so 3 of 4 gives 0.75, shown with two
        // fraction digits as about 75.00% depending on locale. No received calls gives 0.
        if (item.getTotalBeCall() != 0L) {
            rate = item.getTotalAccept().toFloat() / item.getTotalBeCall().toFloat()
        }
        val percentFormat = NumberFormat.getPercentInstance()
        percentFormat.minimumFractionDigits = 2
        val totalTime = TimeUtil2.formatHourMinSec(item.getDuration())
        val inconeCount = item.getIncome().toString()
        Logger2.info("MyIncomeFragment", "income:${item.getIncome()}  iconCount:${inconeCount}")
        Logger2.debug("MyIncomeFragment", "percent:${rate} totalTime:${totalTime}  inconCount:${inconeCount}")

        val matchTotalTime = TimeUtil2.formatHourMinSec(item.getMatchDuration())
        val giftCount = item.getGiftIncome().toString()
        val rewardCount = item.getImRewardIncome().toString()
        val otherCount = item.getOtherIncome().toString()
        view?.findViewById<TextView>(ResourceIds.Id2.other_income_value_tv)?.setText(otherCount)
        view?.findViewById<TextView>(ResourceIds.Id2.response_rate_value_tv)?.setText(percentFormat.format(rate))
        view?.findViewById<TextView>(ResourceIds.Id2.video_call_duration_value_tv)?.setText(totalTime)
        view?.findViewById<TextView>(ResourceIds.Id2.total_income_value_tv)?.setText(inconeCount)
        view?.findViewById<TextView>(ResourceIds.Id2.match_duration_value_tv)?.setText(matchTotalTime)
        view?.findViewById<TextView>(ResourceIds.Id2.gift_income_value_tv)?.setText(giftCount)
        view?.findViewById<TextView>(ResourceIds.Id2.reward_msg_income_value_tv)?.setText(rewardCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }


}
