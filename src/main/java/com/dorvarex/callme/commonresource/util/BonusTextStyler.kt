/*
 * Sets a TextView to the bonus-mission label, adding " +coin" to the text only when isCoinShow is
 * true. It puts a 10dp mission icon at the start and, in that same case, a 10dp coin icon at the
 * end.
 */
@file:JvmName("BonusTextStyler")

package com.dorvarex.callme.commonresource.util

import android.widget.TextView
import com.dorvarex.callme.commonresource.R
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.framework.util.DisplayUtils

fun TextView.setBonusStyle(mBonusTipsBean: BonusTipsBean){
    this.setText(resources.getString(R.string.bonus_mission) +(if (mBonusTipsBean.isCoinShow) " +" + mBonusTipsBean.coin else ""))
    val bonusMission = resources.getDrawable(R.drawable.bonus_mission, null).apply {
        setBounds(0, 0, DisplayUtils.dip2px(10f), DisplayUtils.dip2px(10f))
    }
    val smallCoin = resources.getDrawable(R.drawable.small_coin, null).apply {
        setBounds(0, 0, DisplayUtils.dip2px(10f), DisplayUtils.dip2px(10f))
    }
    // The bounds set above are needed here, because setCompoundDrawablesRelative draws each
    // drawable at the bounds it already has.
    setCompoundDrawablesRelative(bonusMission, null, if (!mBonusTipsBean.isCoinShow) null else smallCoin, null)
}
