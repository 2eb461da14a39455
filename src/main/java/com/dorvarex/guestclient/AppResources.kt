// R-like holder of the guest side's resources, in the form the resource generator gives it: every name maps onto R.
package com.dorvarex.guestclient

/**
 * Each nested object groups ids of one resource kind from R under the holder name the generator
 * chose. One kind can therefore be split across several objects, such as IdRes, IdRes2 and id.
 */
object AppResources {
    /**
     * Each const val needs a compile-time constant R field. Its value is inlined into Kotlin
     * callers and is visible to Java as a static final int.
     */
    object AnimRes {
        /**
         * A push-down and push-up pair of animation ids, kept together as R names them.
         */
        const val anim_dialog_push_down = R.anim.anim_dialog_push_down
        const val anim_dialog_push_up = R.anim.anim_dialog_push_up
    }
    /**
     * A second animation holder. AnimRes2 and anim hold other R.anim entries, not copies of
     * AnimRes.
     */
    object AnimRes2 {
        const val dialog_fragment_exit = R.anim.dialog_fragment_exit
    }
    /**
     * Color and color are separate objects because Kotlin names are case sensitive. Color holds
     * one id.
     */
    object Color {
        const val transparent_08000000 = R.color.transparent_08000000
    }
    /**
     * Each entry is a resource id, not an ARGB value. Resolve it through the resources to get the
     * actual color.
     */
    object ColorRes {
        const val black_1A1A1A = R.color.black_1A1A1A
        const val red_FF5A5A = R.color.red_FF5A5A
        const val vip_user_name_color = R.color.vip_user_name_color
        const val white = R.color.white
        /**
         * white_10 and white_60 are color ids separate from white; the suffix is part of the
         * resource name.
         */
        const val white_10 = R.color.white_10
        const val white_60 = R.color.white_60
    }
    /**
     * A pair of drawable ids named for the selected and unselected state of an anchor tag.
     */
    object DrawableRes {
        const val bg_anchor_tag_select = R.drawable.bg_anchor_tag_select
        const val bg_anchor_tag_unselect = R.drawable.bg_anchor_tag_unselect
    }
    /**
     * GuestR holds more drawable ids. Like every object here, its fields only forward R and add no
     * behavior.
     */
    object GuestR {
        const val back_black = R.drawable.back_black
        const val bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa
        const val bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5
        const val common_icon_res_busy = R.drawable.common_icon_res_busy
        const val common_icon_res_online = R.drawable.common_icon_res_online
        const val default_coins = R.drawable.default_coins
        const val default_male_icon = R.drawable.default_male_icon
        const val gc_icon_call_state = R.drawable.gc_icon_call_state
        const val hc_icon_list_vip = R.drawable.hc_icon_list_vip
        const val ic_female_default = R.drawable.ic_female_default
        const val ic_gander_female_white = R.drawable.ic_gander_female_white
        const val ic_gander_male_white = R.drawable.ic_gander_male_white
        const val ic_godness_default = R.drawable.ic_godness_default
        const val ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content
        const val match_timer_picker_cancel = R.drawable.match_timer_picker_cancel
        const val match_timer_picker_completed = R.drawable.match_timer_picker_completed
    }
    /**
     * View ids. R gives one id per name across the whole app, so the same id can appear in several
     * layouts.
     */
    object IdRes {
        const val birthdayTv = R.id.birthdayTv
        const val chooseGenderCl = R.id.chooseGenderCl
        const val closeIv = R.id.closeIv
        const val close_icon = R.id.close_icon
        const val commit = R.id.commit
        const val confirmTv = R.id.confirmTv
        const val constraintLayout = R.id.constraintLayout
        const val edit_text_et = R.id.edit_text_et
        const val evalute_group = R.id.evalute_group
        const val femaleView = R.id.femaleView
        const val genderFemaleIv = R.id.genderFemaleIv
        const val genderFemaleSel = R.id.genderFemaleSel
        const val genderMaleIv = R.id.genderMaleIv
        const val genderMaleSel = R.id.genderMaleSel
        const val goddessView = R.id.goddessView
        const val lookTitleTv = R.id.lookTitleTv
        const val nickNameEt = R.id.nickNameEt
        const val opinion_select_view = R.id.opinion_select_view
        const val rate_recycler = R.id.rate_recycler
        const val searchExit = R.id.searchExit
        const val searchFold = R.id.searchFold
        const val svgaIcon = R.id.svgaIcon
        const val userInfoRoot = R.id.userInfoRoot
        const val waitTipsView = R.id.waitTipsView
    }
    /**
     * More view ids, kept apart from IdRes. Each name appears in only one of IdRes, IdRes2 and id.
     */
    object IdRes2 {
        const val card_user_view = R.id.card_user_view
        const val coinTv = R.id.coinTv
        const val common_title = R.id.common_title
        const val fl_container = R.id.fl_container
        const val goView = R.id.goView
        const val iv_goddness = R.id.iv_goddness
        const val iv_left_hand = R.id.iv_left_hand
        const val iv_right_hand = R.id.iv_right_hand
        const val loading_progress = R.id.loading_progress
        const val loading_progress_bar = R.id.loading_progress_bar
        const val matchTypeRv = R.id.matchTypeRv
        const val mongolia_view = R.id.mongolia_view
        const val player_view = R.id.player_view
        const val rechargeTv = R.id.rechargeTv
        const val recommend_host_iv_close = R.id.recommend_host_iv_close
        const val recommend_host_rcv_anchor = R.id.recommend_host_rcv_anchor
        const val recommend_host_tv_call1 = R.id.recommend_host_tv_call1
        const val recommend_host_tv_call2 = R.id.recommend_host_tv_call2
        const val recyclerView1 = R.id.recyclerView1
        const val recyclerView2 = R.id.recyclerView2
        const val tv_cancel = R.id.tv_cancel
        const val tv_go_away = R.id.tv_go_away
        const val tv_incorrect = R.id.tv_incorrect
        const val tv_jump = R.id.tv_jump
        const val tv_ok = R.id.tv_ok
        const val tv_porn = R.id.tv_porn
        const val tv_tag_name = R.id.tv_tag_name
        const val v_gold_recharge = R.id.v_gold_recharge
        const val video_close = R.id.video_close
        const val video_connicted_iv = R.id.video_connicted_iv
    }
    /**
     * Layout ids are split over Layout, LayoutRes, LayoutRes2 and layout.
     */
    object Layout {
        const val activity_anchor_connect = R.layout.activity_anchor_connect
        const val dialog_match_edit_user_info = R.layout.dialog_match_edit_user_info
    }
    /**
     * LayoutRes holds three layout ids that none of the other layout groups repeat.
     */
    object LayoutRes {
        const val fragment_match_search = R.layout.fragment_match_search
        const val layout_evaluate_anchor = R.layout.layout_evaluate_anchor
        const val layout_evaluate_item = R.layout.layout_evaluate_item
    }
    /**
     * The largest layout group. Each entry is a plain layout id that inflation calls accept.
     */
    object LayoutRes2 {
        const val activity_anchor_anchor_list = R.layout.activity_anchor_anchor_list
        const val activity_anchor_list = R.layout.activity_anchor_list
        const val activity_call_record = R.layout.activity_call_record
        const val dialog_busy_tip = R.layout.dialog_busy_tip
        const val dialog_call_abort_tip = R.layout.dialog_call_abort_tip
        const val dialog_goddness_list = R.layout.dialog_goddness_list
        const val dialog_lack_coin_tip = R.layout.dialog_lack_coin_tip
        const val dialog_match_type_list = R.layout.dialog_match_type_list
        const val dialog_recommend_host = R.layout.dialog_recommend_host
        const val dialog_report_tip = R.layout.dialog_report_tip
        const val dialog_whats_app_tip = R.layout.dialog_whats_app_tip
        const val fragment_acnhor_anchor_list = R.layout.fragment_acnhor_anchor_list
        const val fragment_card_guide = R.layout.fragment_card_guide
        const val item_call_record = R.layout.item_call_record
        const val item_goddess_avatar = R.layout.item_goddess_avatar
        const val item_more_anchor_tag_layout = R.layout.item_more_anchor_tag_layout
        const val layout_empty_data = R.layout.layout_empty_data
        const val layout_multuple_radiobutton_view = R.layout.layout_multuple_radiobutton_view
        const val live_guide_layout = R.layout.live_guide_layout
        const val view_user_live_guide = R.layout.view_user_live_guide
    }
    /**
     * Inside AppResources, an unqualified String means this object. Any code added within
     * AppResources that needs text must write kotlin.String.
     */
    object String {
        const val anchor_busy_tip = R.string.anchor_busy_tip
        const val call_records = R.string.call_records
        const val home_net_work_error_1 = R.string.home_net_work_error_1
        const val jump_now = R.string.jump_now
        const val match_had_show_user_info_edit = R.string.match_had_show_user_info_edit
        const val match_user_info_fail = R.string.match_user_info_fail
        const val match_user_info_fill_tips = R.string.match_user_info_fill_tips
        const val match_user_info_success = R.string.match_user_info_success
        const val str_call_record_empty = R.string.str_call_record_empty
    }
    /**
     * String ids. Any format arguments a string expects are defined by its resource text, not
     * here.
     */
    object StringRes {
        const val commit_fail = R.string.commit_fail
        const val commit_success = R.string.commit_success
        const val common_res_just_now = R.string.common_res_just_now
        const val common_res_minutes_ago = R.string.common_res_minutes_ago
        const val common_res_state_busy = R.string.common_res_state_busy
        const val common_res_state_online = R.string.common_res_state_online
        const val match_cur_type_update_index = R.string.match_cur_type_update_index
        const val match_search_title_female_tips = R.string.match_search_title_female_tips
        const val match_search_title_tips = R.string.match_search_title_tips
        const val match_select_female_success = R.string.match_select_female_success
    }
    /**
     * Holds the single match string id.
     */
    object StringRes2 {
        const val match = R.string.match
    }
    /**
     * Style ids. DialogStyleWithDim and DialogFragmentAnim also appear in StyleRes and StyleRes2,
     * with the same R values.
     */
    object Style {
        const val DialogFragmentAnim = R.style.DialogFragmentAnim
        const val DialogStyleWithDim = R.style.DialogStyleWithDim
        const val Dialog_FullScreen = R.style.Dialog_FullScreen
    }
    /**
     * Repeats DialogStyleWithDim from Style; both fields read the same R.style entry, so either
     * one can be used.
     */
    object StyleRes {
        const val DialogStyleWithDim = R.style.DialogStyleWithDim
        const val commonresource_BottomDialogAnimation = R.style.commonresource_BottomDialogAnimation
        const val goddess_dialog_bottom_anim = R.style.goddess_dialog_bottom_anim
    }
    /**
     * StyleRes2 repeats Style.DialogFragmentAnim with the same R.style value.
     */
    object StyleRes2 {
        const val DialogFragmentAnim = R.style.DialogFragmentAnim
    }
    object StyleableRes {
        @JvmField val ProgressView = R.styleable.ProgressView
        /**
         * The ProgressView_ entries are indexes into the ProgressView array, used when reading the
         * TypedArray from obtainStyledAttributes.
         */
        @JvmField val ProgressView_loadingProgressColor = R.styleable.ProgressView_loadingProgressColor
        @JvmField val ProgressView_progressHeight = R.styleable.ProgressView_progressHeight
        @JvmField val ProgressView_progressWidth = R.styleable.ProgressView_progressWidth
        @JvmField val ProgressView_secondLoadingProgressColor = R.styleable.ProgressView_secondLoadingProgressColor
    }
    /**
     * The lowercase objects follow R's own class names. In Kotlin they sit beside the capitalized
     * groups without clashing.
     */
    object anim {
        const val card_user_fragment_exit = R.anim.card_user_fragment_exit
    }
    /**
     * Color ids. black and transparent here, and white in ColorRes, come from the app's R, not
     * android.R.
     */
    object color {
        const val black = R.color.black
        const val like_color = R.color.like_color
        const val pass_color = R.color.pass_color
        const val transparent = R.color.transparent
    }
    /**
     * View ids. Names such as start_dev_center and user_uid_test are kept as R spells them.
     */
    object id {
        const val card_camera_view = R.id.card_camera_view
        const val cl_button = R.id.cl_button
        const val cl_empty = R.id.cl_empty
        const val cl_swipe_hint = R.id.cl_swipe_hint
        const val client_uid = R.id.client_uid
        const val fl_guide = R.id.fl_guide
        const val guide_view = R.id.guide_view
        const val iv_call_history = R.id.iv_call_history
        const val iv_golds = R.id.iv_golds
        const val iv_help = R.id.iv_help
        const val progress_view = R.id.progress_view
        const val rv_card = R.id.rv_card
        const val start_dev_center = R.id.start_dev_center
        const val tv_like = R.id.tv_like
        const val tv_pass = R.id.tv_pass
        const val user_uid_test = R.id.user_uid_test
    }
    /**
     * Holds one layout id.
     */
    object layout {
        const val fragment_card_user = R.layout.fragment_card_user
    }
}
