/*
 * Binds each fan entry into a row that shows avatar, nickname, balance, a gender and age badge, a
 * flag and region name, VIP name styling and a recent-activity label. Data flows from convert into
 * bindFan, which hands name styling to setVipStyle. Each optional view is set visible or hidden on
 * every bind, so a recycled row does not carry over the previous fan's state.
 */
package com.dorvarex.callme.personal.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.FansUserBean
import tv.athena.widget.image.CircleImageView

class TopFansAdapter : BaseQuickAdapter<FansUserBean, BaseViewHolder>(ResourceIds.Layout2.item_top_fans) {

    override fun convert(helper: BaseViewHolder, item: FansUserBean) {
        bindFan(helper, item)
    }

    /**
     * 绑定当前头像数据以及显示逻辑
     */
    protected fun bindFan(helper: BaseViewHolder, bean: FansUserBean?) {
        // A null bean leaves the row untouched. convert always passes a non-null item, but this
        // method is also open to subclasses.
        if (bean != null) {
            val avatarIv = helper.getView<CircleImageView>(ResourceIds.Id2.civ_head_img)
            val name = helper.getView<TextView>(ResourceIds.Id2.tv_user_name)
            // 获取头像
            ImageLoader2.loadWithPlaceholder(
                    avatarIv, bean.avatar,
                    ResourceIds.drawable.commonbusiness_img_place_holder
            )
            name.text = bean.nickname
            val coins = helper.getView<TextView>(ResourceIds.Id2.tv_user_coins)
            // A zero or negative balance hides the coin count with INVISIBLE, which keeps its
            // space in the layout, unlike the GONE used for the other fields.
            if (bean.balance <= 0) {
                coins.visibility = View.INVISIBLE
            } else {
                coins.visibility = View.VISIBLE
                helper.setText(ResourceIds.Id2.tv_user_coins, "${bean.balance}")
            }
            // 显示性别和年龄
            val genderAgeTv = helper.getView<TextView>(ResourceIds.Id2.gender_age_tv)
            // A non-positive age hides the badge; a sex other than 1 or 2 shows the age with no
            // icon and no background.
            if (bean.age > 0) {
                genderAgeTv.visibility = View.VISIBLE
                genderAgeTv.text = "${bean.age}"
                // Starts as null so that a sex other than 1 or 2 clears any icon left on a
                // recycled row.
                var drawable: Drawable? = null
                if (bean.sex == 1) {
                    drawable = context.resources.getDrawable(
                            ResourceIds.drawable.ic_gander_male_white
                    )
                    genderAgeTv.setBackgroundResource(
                            ResourceIds.drawable.bg_rect3_ff95c3fa
                    )
                } else if (bean.sex == 2) {
                    drawable = context.resources.getDrawable(
                            ResourceIds.drawable.ic_gander_female_white
                    )
                    genderAgeTv.setBackgroundResource(
                            ResourceIds.drawable.bg_rect3_fffa95e5
                    )
                } else {
                    // Resource 0 removes any background left from a previous bind.
                    genderAgeTv.setBackgroundResource(0)
                }
                // Puts the icon, or none, on the start side, which follows the layout direction in
                // right-to-left locales.
                genderAgeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                )
            } else {
                genderAgeTv.visibility = View.GONE
            }

            // 显示国旗
            val nationalFlag = helper.getView<ImageView>(ResourceIds.Id2.national_flag_iv)
            if (!TextUtils.isEmpty(bean.regionIcon)) {
                nationalFlag.visibility = View.VISIBLE
                ImageLoader2.load(nationalFlag, bean.regionIcon)
            } else {
                nationalFlag.visibility = View.GONE
            }

            // 显示地区来源
            val countryTv = helper.getView<TextView>(ResourceIds.Id2.country_tv)
            val region = bean.region
            // Both a null and an empty region hide the label.
            if (region == null || region.isEmpty()) {
                countryTv.visibility = View.GONE
            } else {
                countryTv.visibility = View.VISIBLE
                countryTv.text = bean.region
            }

            // 显示vip
            if (bean.vip == 1) {
                // Passing -1 for non-VIP fans makes setVipStyle take its reset branch, which
                // undoes styling from a recycled VIP row.
                setVipStyle(name, ResourceIds.drawable.hc_icon_list_vip)
            } else {
                setVipStyle(name, -1)
            }
            // 同步显示活跃时间，舍去秒
            val activeTimeView = helper.getView<TextView>(ResourceIds.Id2.activeTimeView)
            val timeMillis = System.currentTimeMillis()
            // Whole minutes since onlineTime, truncated by integer division, so 150,000 ms ago
            // gives 2. onlineTime is compared against currentTimeMillis, so it is read as epoch
            // milliseconds.
            val diffTimeMinute = (timeMillis - bean.onlineTime) / 1000 / 60
            // The label shows only within 30 minutes. A negative difference, from an onlineTime
            // later than now, also passes this check.
            if (diffTimeMinute <= 30) {
                activeTimeView.visibility = View.VISIBLE
                activeTimeView.text = activeTimeView.resources.getString(
                        ResourceIds.string.online_active_time,
                        diffTimeMinute
                )
            } else {
                activeTimeView.visibility = View.GONE
            }
        }
    }

    /**
     * Applies or resets the VIP look on the name. -1 clears the start icon, sets padding to 0 and
     * restores the dark text color. Any other id loads that drawable from the application context,
     * adds 4dp padding and sets the other text color. Every property is set in both branches, so
     * repeated binds never mix the two styles.
     */
    private fun setVipStyle(textView: TextView, iconId: Int) {
        if (iconId == -1) {
            textView.compoundDrawablePadding = 0
            textView.setTextColor(0xFF1A1A1A.toInt())
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val nameIcon = ContextCompat.getDrawable(AppConfig2.getAppContext(), iconId)
            textView.compoundDrawablePadding = DisplayUtils.dpToPx(4f)
            textView.setTextColor(0xFFFD3F7F.toInt())
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    nameIcon,
                    null,
                    null,
                    null
            )
        }
    }
}
