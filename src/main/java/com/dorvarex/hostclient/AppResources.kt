package com.dorvarex.hostclient

/** Resource ids of the homes under the names their code uses; each maps to R. */
object AppResources {
    object drawable {
        const val user_home_ic_tab_goddess1 = R.drawable.user_home_ic_tab_goddess1
        const val user_home_ic_tab_goddess2 = R.drawable.user_home_ic_tab_goddess2
        const val user_home_ic_tab_live_card1 = R.drawable.user_home_ic_tab_live_card1
        const val user_home_ic_tab_live_card2 = R.drawable.user_home_ic_tab_live_card2
        const val user_home_ic_tab_match1 = R.drawable.user_home_ic_tab_match1
        const val user_home_ic_tab_match2 = R.drawable.user_home_ic_tab_match2
        const val user_home_ic_tab_near_by1 = R.drawable.user_home_ic_tab_near_by1
        const val user_home_ic_tab_near_by2 = R.drawable.user_home_ic_tab_near_by2
        const val user_home_ic_tab_msg1 = R.drawable.user_home_ic_tab_msg1
        const val user_home_ic_tab_msg2 = R.drawable.user_home_ic_tab_msg2
    }
    object layout {
        const val home_activity = R.layout.home_activity
        const val widget_float_promotion_layout = R.layout.widget_float_promotion_layout
    }
    object id {
        const val realtabcontent = R.id.realtabcontent
        const val imv_promotion = R.id.imv_promotion
    }
}
