/*
 * Binds each online-user row of a BaseQuickAdapter list. convert passes straight to bindUser,
 * which fills in avatar, name, balance, age/gender badge, region flag and text, VIP name style,
 * recent-activity label and bonus tag. Rows are recycled, so each optional view is shown or hidden
 * on every bind. A skipped branch would leave the previous user's state visible. applyVipStyle
 * switches the name between plain and VIP styling.
 */
package com.dorvarex.hostclient.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.dorvarex.callme.commonresource.util.setBonusStyle
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.hostclient.R

class OnlineUserAdapter : BaseQuickAdapter<ListUserBean, BaseViewHolder>(R.layout.item_online_user) {

    public override fun convert(helper: BaseViewHolder, item: ListUserBean) {
        bindUser(helper, item)
    }


    protected fun bindUser(helper: BaseViewHolder, bean: ListUserBean?) {
        // A null bean returns before any view is touched.
        bean ?: return

        val portraitView = helper.getView<AvatarMedalView>(R.id.civ_head_img)
        val nameView = helper.getView<TextView>(R.id.tv_user_name)

        ImageLoader2.loadWithPlaceholder(portraitView.avatarView, bean.avatar, R.drawable.commonbusiness_img_place_holder)


        nameView.text = bean.nickName

        val coinsView = helper.getView<TextView>(R.id.tv_user_coins)


        // A zero or negative balance uses INVISIBLE, which keeps the space in the layout, unlike
        // the GONE used for the other optional views.
        if (bean.balance <= 0) {
            coinsView.visibility = View.INVISIBLE
        } else {
            coinsView.visibility = View.VISIBLE
            helper.setText(R.id.tv_user_coins, bean.balance.toString())
        }


        var genderAgeView = helper.getView<TextView>(R.id.gender_age_tv)
        if (bean.age > 0) {
            genderAgeView.visibility = View.VISIBLE
            genderAgeView.text = bean.age.toString()
            var drawGender: Drawable? = null
            // sex 1 gets the male icon and blue background, 2 the female icon and pink background.
            // Any other value clears the background and leaves the icon null.
            if (bean.sex == 1) {
                drawGender = context.resources.getDrawable(R.drawable.ic_gander_male_white)
                genderAgeView.setBackgroundResource(R.drawable.bg_rect3_ff95c3fa)
            } else if (bean.sex == 2) {
                drawGender = context.resources.getDrawable(R.drawable.ic_gander_female_white)
                genderAgeView.setBackgroundResource(R.drawable.bg_rect3_fffa95e5)
            } else {
                genderAgeView.setBackgroundResource(0)
            }
            // A null drawable clears any icon left on a reused row.
            genderAgeView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawGender, null, null, null)
        } else {
            genderAgeView.visibility = View.GONE
        }


        var nationalFlagIv = helper.getView<ImageView>(R.id.national_flag_iv)
        if (!TextUtils.isEmpty(bean.regionIcon)) {
            nationalFlagIv.visibility = View.VISIBLE
            ImageLoader2.load(nationalFlagIv, bean.regionIcon)
        } else {
            nationalFlagIv.visibility = View.GONE
        }

        var nationalTv = helper.getView<TextView>(R.id.country_tv)
        if (bean.region.isNullOrEmpty()) {
            nationalTv.visibility = View.GONE
        } else {
            nationalTv.visibility = View.VISIBLE
            nationalTv.text = bean.region
        }


        if (bean.hasBuyVip) {
            applyVipStyle(nameView, R.drawable.hc_icon_list_vip)
        } else {
            applyVipStyle(nameView, -1)
        }

        val activeTimeView = helper.getView<TextView>(R.id.activeTimeView)

        // Whole minutes since onlineTime, which is in milliseconds. For example, 90,000 ms ago
        // gives 1, and 45,000 ms ago gives 0.
        val activeMinutes = ((System.currentTimeMillis() - bean.onlineTime) / 1000 / 60)

        // For example, 30 minutes shows the label and 31 hides it. A result of 0, or a negative
        // one from a future onlineTime, is displayed as 1.
        if (activeMinutes <= 30) {
            activeTimeView.visibility = View.VISIBLE
            activeTimeView.text = activeTimeView.resources.getString(R.string.online_active_time, if (activeMinutes <= 0) 1L else activeMinutes)
        } else {
            activeTimeView.visibility = View.GONE
        }

        val bonusView = helper.getView<TextView>(R.id.bonus_mission)
        val bonusTipsBean = bean.bonusTips
        // The tag shows only when bonusTips exists and its isBonusShow flag is true. Every other
        // case hides it.
        if (bonusTipsBean == null || bonusView == null) {
            bonusView.visibility = View.GONE
        } else {
            if (bonusTipsBean.isBonusShow) {
                bonusView.visibility = View.VISIBLE
                bonusView.setBonusStyle(bonusTipsBean)
            } else {
                bonusView.visibility = View.GONE
            }
        }
    }

    // leftIcon == -1 means no VIP icon next to the name
    private fun applyVipStyle(nameTxtView: TextView, leftIcon: Int) {
        // Both branches set padding, text color and drawable, so a recycled row switches fully
        // between the plain and VIP styles.
        if (leftIcon == -1) {
            nameTxtView.compoundDrawablePadding = 0
            nameTxtView.setTextColor(0xFF1A1A1A.toInt())
            nameTxtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val defaultNameColor = 0xFFFD3F7F.toInt()
            // Loaded through the application context, not the row's view.
            val drawable = ContextCompat.getDrawable(AppConfig2.getAppContext(), leftIcon)
            // Puts a 4 dp gap between the VIP icon and the name.
            nameTxtView.compoundDrawablePadding = DisplayUtils.dpToPx(4.0f)
            nameTxtView.setTextColor(defaultNameColor)
            nameTxtView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }
}
