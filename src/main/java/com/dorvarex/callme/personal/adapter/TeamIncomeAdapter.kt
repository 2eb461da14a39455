/*
 * Lists per-member achievement rows using one item delegate that binds avatar, name, answer rate,
 * call and matching durations, and several income figures. The delegate receives the same list
 * that is passed to the base adapter and uses it only to bound-check the position before binding.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.selnovel.live.gift.bean.MemberAchievement
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.personal.ResourceIds
import java.text.NumberFormat

class TeamIncomeAdapter(context: Context, list: List<MemberAchievement>) :
        MultiItemTypeAdapter<MemberAchievement>(context, list) {

    companion object

    /**
     * Assigned once in init, before it is registered with the base adapter.
     */
    private val delegate: TeamIncomeItemDelegate

    class TeamIncomeItemDelegate(private val list: List<MemberAchievement>) :
            ItemViewDelegate<MemberAchievement> {

        override fun getItemViewLayoutId(): Int = ResourceIds.Layout2.team_income_item

        override fun isForViewType(item: MemberAchievement?, position: Int): Boolean {
            return isDisplayable(item, position)
        }

        override fun convert(holder: CommonViewHolder, t: MemberAchievement?, position: Int) {
            bindItem(holder, t, position)
        }

        /**
         * Accepts every item, so this single delegate handles all rows.
         */
        fun isDisplayable(item: MemberAchievement?, position: Int): Boolean {
            return true
        }

        fun bindItem(holder: CommonViewHolder, item: MemberAchievement?, position: Int) {
            // Binding is skipped when the position falls outside the delegate's list or the item
            // is null. In that case the holder keeps whatever it showed before.
            if (position >= list.size || item == null) {
                return
            }
            // The rate is accepted calls divided by calls received, so 3 of 4 gives 0.75, which
            // the formatter below turns into 75.00%. When no calls were received the rate is 0
            // rather than the NaN or Infinity that float division by zero would give.
            val rate: Float = if (item.totalBeCall != 0L) {
                item.totalAccept.toFloat() / item.totalBeCall
            } else {
                0F
            }
            // A new percent formatter is made on every bind using the device's default locale,
            // with at least two fraction digits.
            val numberFormat: NumberFormat = NumberFormat.getPercentInstance()
            numberFormat.minimumFractionDigits = 2

            ImageLoader2.load(holder.getView<ImageView>(ResourceIds.Id2.team_head_iv), item.avatar)
            holder.setText(ResourceIds.Id2.team_member_name_tv, item.nickname)
            holder.setText(ResourceIds.Id2.response_rate_tv, numberFormat.format(rate))
            holder.setText(ResourceIds.Id2.video_call_duration_time,
                    TimeUtil2.formatHourMinSec(item.duration))
            holder.setText(ResourceIds.Id2.matching_duration_time,
                    TimeUtil2.formatHourMinSec(item.matchDuration))
            holder.setText(ResourceIds.Id2.gift_income_amount, item.giftIncome.toString())
            holder.setText(ResourceIds.Id2.msgs_reward_income_amount,
                    item.imRewardIncome.toString())
            holder.setText(ResourceIds.Id2.other_income_amount, item.otherIncome.toString())
            holder.setText(ResourceIds.Id2.total_income_amount, item.income.toString())
        }
    }

    /**
     * Builds the delegate from the constructor's list and registers it with the base adapter.
     */
    init {
        delegate = TeamIncomeItemDelegate(list)
        addItemViewDelegate(delegate)
    }
}
