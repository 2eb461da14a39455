/*
 * Gathers the R ids that the home screens use into nested objects named after R's own groups, so
 * code refers to AppResources.layout.home_activity rather than to R. Every constant takes the R
 * value of the same name, except color.white, which comes from the platform. Since each const val
 * reads R directly, renaming or removing a resource stops the build here until the matching line
 * is changed.
 */
package com.dorvarex.hostclient

/** Resource ids of the homes under the names their code uses; each maps to R. */
object AppResources {
    /**
     * The tab icons come in pairs whose names differ only in the trailing 1 or 2. Each drawable
     * kept here still needs a resource file of the same name.
     */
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
        const val ic_paid_faq = R.drawable.ic_paid_faq
        const val ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content
        const val float_order_take_left_bg = R.drawable.float_order_take_left_bg
        const val float_order_take_right_bg = R.drawable.float_order_take_right_bg
    }
    /**
     * home_activity is the content view that HomeActivity.onCreate sets, and it must contain the
     * tab host with id android.R.id.tabhost.
     */
    object layout {
        const val home_activity = R.layout.home_activity
        const val widget_float_promotion_layout = R.layout.widget_float_promotion_layout
        const val host_float_match_view_folder = R.layout.host_float_match_view_folder
        const val fragment_online_container = R.layout.fragment_online_container
        const val fragment_online_user = R.layout.fragment_online_user
        const val group_send_message_view = R.layout.group_send_message_view
        const val dialog_perfect_info_tip = R.layout.dialog_perfect_info_tip
        const val debug_view = R.layout.debug_view
    }
    /**
     * realtabcontent is the container id that HomeActivity.initTabHost hands to the tab host's
     * setup. Tab fragments are added into it, so the home layout must include a view with this id.
     */
    object id {
        const val realtabcontent = R.id.realtabcontent
        const val imv_promotion = R.id.imv_promotion
        const val host_float_match_iv_swep = R.id.host_float_match_iv_swep
        const val host_float_match_iv_close = R.id.host_float_match_iv_close
        const val online_tab_layout = R.id.online_tab_layout
        const val view_pager = R.id.view_pager
        const val dating_refresh_layout = R.id.dating_refresh_layout
        const val recycler_view = R.id.recycler_view
        const val layoutOnline = R.id.layoutOnline
        const val tvOnlineTip = R.id.tvOnlineTip
        const val cancelBtn = R.id.cancelBtn
        const val okBtn = R.id.okBtn
        const val clickTv = R.id.clickTv
    }
    /**
     * Strings used by the online tabs and by the empty-content state.
     */
    object string {
        const val common_res_tab_paid = R.string.common_res_tab_paid
        const val common_res_tab_all = R.string.common_res_tab_all
        const val online_tab_paid_tip = R.string.online_tab_paid_tip
        const val online_tab_news_tip = R.string.online_tab_news_tip
        const val online_tab_refresh_tip = R.string.online_tab_refresh_tip
        const val str_lack_of_content = R.string.str_lack_of_content
    }
    /**
     * white is the platform's android.R.color.white, not one of the app's own resources, so it
     * needs no resource file.
     */
    object color {
        const val white = android.R.color.white
    }
}
