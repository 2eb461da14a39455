/*
 * Shows call records in a RecyclerView, giving each position either an empty placeholder view or a
 * data row. The list is replaced through setRecords, which refreshes everything, or extended
 * through appendRecords, which reports only the added range. For each data row, onBindViewHolder
 * fills in the avatar, online state, name, call state, age and sex badge, region, time, balance
 * and bonus tip. The first data row bound supplies default text colors and a badge background,
 * which later binds use to reset rows that RecyclerView reuses. Tapping a row opens the personal
 * page or a chat, depending on AppConfig2.isSyncEnabled, and then reports an event.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.util.setBonusStyle
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.api.IIMUI
import tv.athena.core.axis.AxisHub

/**
 * @Description: 通话记录
 */
class CallRecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * onCreateViewHolder inflates a layout for each of these types, and getItemViewType picks
     * between them per position.
     */
    companion object {
        private const val VIEW_TYPE_EMPTY = 20
        private const val VIEW_TYPE_DATA = 21
    }

    /**
     * These are pixel values converted from dp once per adapter. The medium value spaces most row
     * icons from their text and the small value spaces the sex badge.
     */
    private val paddingLarge = DisplayUtils.dp2px(6f)
    private val paddingMedium = DisplayUtils.dp2px(4f)
    private val paddingSmall = DisplayUtils.dp2px(2f)

    /**
     * This stays null until setRecords gets a non-null list. While it is null, getItemCount
     * returns 0 and appendRecords does nothing.
     */
    private var records: ArrayList<CallRecordBean>? = null

    // Layout defaults, read from the first bound row before any value is set on it.
    private var defaultsCaptured = false
    /**
     * Bind state 1 applies these colors, so a reused row that showed the red busy color goes back
     * to the layout's color.
     */
    private var onlineDefaultColors: ColorStateList? = null
    /**
     * A ConstantState is kept so that each row gets its own drawable through newDrawable.
     */
    private var sexDefaultBackground: Drawable.ConstantState? = null

    /**
     * A null argument is ignored and the current list stays. Otherwise the adapter keeps the
     * caller's list object itself, not a copy.
     */
    fun setRecords(records: ArrayList<CallRecordBean>?){
        if (records== null) return
        if (this.records == null) {
            this.records = ArrayList()
        }
        this.records = records
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * The new items are added to the same list object that setRecords received, so the caller's
     * list grows as well.
     */
    fun appendRecords(list: ArrayList<CallRecordBean>?) {
        if (list == null || records == null) {
            return
        }
        records?.addAll(list)
        // The insert starts at the old size. For example, with 10 rows and 5 appended, the size
        // becomes 15 and the insert covers positions 10 to 14.
        notifyItemRangeInserted(records!!.size - list.size, list.size)
    }

    /**
     * Only the two types returned by getItemViewType can occur; any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            VIEW_TYPE_DATA -> {
                val itemView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_call_record, parent, false)
                return CallRecordVH(itemView)
            }
            VIEW_TYPE_EMPTY -> {
                val emptyNoData = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.layout_empty_data, parent, false)
                return EmptyVH(emptyNoData)
            }
            else -> throw UnsupportedOperationException("CallRecordAdapter not support this view type")
        }
    }

    /**
     * Only data rows are bound. Empty rows keep their inflated layout unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CallRecordVH) {
            val item = getRecord(position) ?: return
            // These defaults are captured once, before this bind changes any color or background,
            // and every later row reuses them.
            if (!defaultsCaptured) {
                defaultsCaptured = true
                onlineDefaultColors = holder.onlineState.textColors
                sexDefaultBackground = holder.sex.background?.constantState
            }
            // 点击条目跳转个人主页或聊天页面
            holder.itemView.setOnClickListener {

                if( AppConfig2.isSyncEnabled){
                    var service = AxisHub.getService(IPersonalPageService::class.java)
                    service?.toPersonalPage(context,item.peerUid)
                }else{
                    AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, item.peerUid)?.start()
                }
                AxisHub.getService(IEventReporter::class.java)?.reportEvent("10201", "0001", null)
            }
            ImageLoader2.load(holder.avatarView, item.avatar)
            // State 1 shows online with the default colors, state 2 shows busy in red, and any
            // other value hides the view.
            when (item.state) {
                1 -> {
                    holder.onlineState.visibility = View.VISIBLE
                    holder.onlineState.text = AppConfig2.appContext.resources.getString(AppResources.StringRes.common_res_state_online)
                    applyIcon(holder.onlineState, AppResources.GuestR.common_icon_res_online, paddingMedium)
                    holder.onlineState.setTextColor(onlineDefaultColors)
                }
                2 -> {
                    holder.onlineState.visibility = View.VISIBLE
                    holder.onlineState.text = AppConfig2.appContext.resources.getString(AppResources.StringRes.common_res_state_busy)
                    applyIcon(holder.onlineState, AppResources.GuestR.common_icon_res_busy, paddingMedium)
                    holder.onlineState.setTextColor(AppConfig2.appContext.resources.getColor(AppResources.ColorRes.red_FF5A5A))
                }
                else -> {
                    holder.onlineState.visibility = View.GONE
                }
            }
            holder.name.text = item.nickName
            // Both branches set the color and the icon, so a reused row never keeps VIP styling.
            if (item.hasBuyVip) {
                applyIcon(holder.name, AppResources.GuestR.hc_icon_list_vip, paddingMedium)
                holder.name.setTextColor(AppConfig2.appContext.resources.getColor(AppResources.ColorRes.vip_user_name_color))
            } else {
                holder.name.setTextColor(AppConfig2.appContext.resources.getColor(AppResources.ColorRes.black_1A1A1A))
                applyIcon(holder.name, 0, paddingMedium)
            }

            holder.callState.text = item.remark
            // A callType of -1 shows the remark without an icon.
            if (item.callType == -1) {
                applyIcon(holder.callState, 0, paddingMedium)
            } else {
                applyIcon(holder.callState, AppResources.GuestR.gc_icon_call_state, paddingMedium)
            }

            // Sex 1 and 2 each get their own background and icon. Any other value restores the
            // captured background, and icon 0 clears the icon.
            if (item.age > 0) {
                holder.sex.visibility = View.VISIBLE
                holder.sex.text = item.age.toString()
                var icon = 0
                if (item.sex == 1) {
                    holder.sex.setBackgroundResource(AppResources.GuestR.bg_rect3_ff95c3fa)
                    icon = AppResources.GuestR.ic_gander_male_white
                } else if (item.sex == 2) {
                    holder.sex.setBackgroundResource(AppResources.GuestR.bg_rect3_fffa95e5)
                    icon = AppResources.GuestR.ic_gander_female_white
                } else {
                    holder.sex.background = sexDefaultBackground?.newDrawable()
                }
                applyIcon(holder.sex, icon, paddingSmall)
            } else {
                holder.sex.visibility = View.GONE
            }

            // INVISIBLE keeps the flag's space in the layout, while an empty region uses GONE for
            // the text.
            if (!TextUtils.isEmpty(item.regionIcon)) {
                holder.countryFlag.visibility = View.VISIBLE
                ImageLoader2.load(holder.countryFlag, item.regionIcon)
            } else {
                holder.countryFlag.visibility = View.INVISIBLE
            }

            if (item.region.isNullOrEmpty()) {
                holder.country.visibility = View.GONE
            } else {
                holder.country.visibility = View.VISIBLE
                holder.country.text = item.region
            }

            setTimeText(holder.date, item.endTime)

            // With sync enabled the balance is removed from the layout. Otherwise a balance of
            // zero or less only hides it and keeps its space.
            if( AppConfig2.isSyncEnabled){
                holder.gold.visibility = View.GONE
            }else if (item.balance <= 0) {
                holder.gold.visibility = View.INVISIBLE
            } else {
                holder.gold.visibility = View.VISIBLE
                holder.gold.text = item.balance.toString()
            }

            ( holder.bonusMission).let {
                var bonusTipsBean = item.mBonusTipsBean
                if (bonusTipsBean != null && bonusTipsBean.isBonusShow ) {
                    holder.bonusMission.visibility = View.VISIBLE
                    holder.bonusMission.setBonusStyle(bonusTipsBean)
                } else {
                    holder.bonusMission.visibility = View.GONE
                }
            }

        }
    }

    /**
     * This returns null only while records is null. An index outside the list throws from
     * ArrayList.get.
     */
    private fun getRecord(position: Int): CallRecordBean? {
        return records?.get(position)
    }

    override fun getItemCount(): Int {
        return if (records != null) {
            records!!.size
        } else {
            0
        }
    }

    /**
     * Placeholder rows are records in the list marked isEmptyData, not a separate count.
     */
    override fun getItemViewType(position: Int): Int {
        val record = getRecord(position)
        return if (record == null || record.isEmptyData) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_DATA
        }
    }

    /**
     * Icon 0 clears all compound drawables and the padding. Any other icon is placed at the left
     * with its intrinsic bounds.
     */
    private fun applyIcon(view: TextView, icon: Int, padding: Int) {
        if (icon != 0) {
            val iconDrawable = ContextCompat.getDrawable(context, icon)
            view.compoundDrawablePadding = padding
            view.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
        } else {
            view.compoundDrawablePadding = 0
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * For a time on the same day, minutes are found by integer division. For example, 125,000 ms
     * ago gives 125 s, which is 2 minutes and shows as minutes ago. Under 1 minute shows just now,
     * 60 minutes or more shows HH:mm, and any other day shows the full date.
     */
    private fun setTimeText(view: TextView, timestamp: Long) {
        if (DateUtil.isSameDay(timestamp)) {
            // A timestamp later than now gives a negative result, which falls into the just-now
            // case.
            val timeInterval = (System.currentTimeMillis() - timestamp) / 1000 / 60
            if (timeInterval < 1) {
                view.text = AppConfig2.appContext.resources.getString(AppResources.StringRes.common_res_just_now)
            } else if (timeInterval < 60) {
                val text = AppConfig2.appContext.resources.getString(AppResources.StringRes.common_res_minutes_ago)
                view.text = String.format(text, timeInterval)
            } else {
                view.text = DateUtil.formatTime(timestamp, "HH:mm")
            }
        } else {
            view.text = DateUtil.formatTime(timestamp, "dd/MM/yyyy HH:mm")
        }
    }

}
