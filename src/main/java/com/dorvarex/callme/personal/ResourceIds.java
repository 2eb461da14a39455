// Generated form: the R-like holder of the personal package, each name mapped onto R.
package com.dorvarex.callme.personal;

/**
 * Each constant is read from R when its nested class is first initialized. If the R field is not
 * final, the copy is not a compile-time constant and cannot be used as a switch case label.
 */
public final class ResourceIds {
    /**
     * A private constructor, here and in every nested holder, keeps these classes from being
     * instantiated. They only carry static ints.
     */
    private ResourceIds() {
    }

    /**
     * R.layout ids, to be passed where a layout resource is expected, such as
     * LayoutInflater.inflate or setContentView.
     */
    public static final class Layout2 {
        private Layout2() {
        }
        public static final int fragment_order_learning = R.layout.fragment_order_learning;
        public static final int personal_page_photo_item = R.layout.personal_page_photo_item;
        public static final int personal_album_photo_item = R.layout.personal_album_photo_item;
        /**
         * Same value as layout.commonresource_edit_text_layout further down; both names give one
         * id.
         */
        public static final int commonresource_edit_text_layout = R.layout.commonresource_edit_text_layout;
        public static final int item_top_fans = R.layout.item_top_fans;
        public static final int activity_top_fans = R.layout.activity_top_fans;
        public static final int choose_country_item = R.layout.choose_country_item;
        public static final int choose_language_item = R.layout.choose_language_item;
        public static final int fragment_my_income = R.layout.fragment_my_income;
        public static final int my_income_date_item = R.layout.my_income_date_item;
        public static final int team_income_item = R.layout.team_income_item;
        public static final int anchor_gallery_item = R.layout.anchor_gallery_item;
        public static final int anchor_gallery_list_add_item = R.layout.anchor_gallery_list_add_item;
        public static final int anchor_gallery_list_item = R.layout.anchor_gallery_list_item;
        public static final int client_view_page_browser = R.layout.client_view_page_browser;
        public static final int dialog_view_pic_recharage_layout = R.layout.dialog_view_pic_recharage_layout;
        public static final int fragment_browser_photo = R.layout.fragment_browser_photo;
        public static final int fragment_play_video = R.layout.fragment_play_video;
        public static final int secret_photo_fragment = R.layout.secret_photo_fragment;
        public static final int view_page_browser = R.layout.view_page_browser;
        public static final int secret_browser_actvity = R.layout.secret_browser_actvity;
        public static final int fragment_review_anchor = R.layout.fragment_review_anchor;
        public static final int gift_item = R.layout.gift_item;
        public static final int language_item = R.layout.language_item;
    }

    /**
     * R.id view ids, for findViewById on views inflated from the layouts above.
     */
    public static final class Id2 {
        private Id2() {
        }
        public static final int personal_photo_iv = R.id.personal_photo_iv;
        public static final int playIconIv = R.id.playIconIv;
        /**
         * title, page_edit_text_et and edit_text_completed_iv also appear in id below, read from
         * the same R.id fields, so the values are identical.
         */
        public static final int title = R.id.title;
        public static final int page_edit_text_et = R.id.page_edit_text_et;
        public static final int edit_text_completed_iv = R.id.edit_text_completed_iv;
        public static final int bottom_text_input_count = R.id.bottom_text_input_count;
        public static final int civ_head_img = R.id.civ_head_img;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_user_coins = R.id.tv_user_coins;
        public static final int gender_age_tv = R.id.gender_age_tv;
        public static final int national_flag_iv = R.id.national_flag_iv;
        public static final int country_tv = R.id.country_tv;
        public static final int activeTimeView = R.id.activeTimeView;
        public static final int fl_container = R.id.fl_container;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_help = R.id.iv_help;
        public static final int country_name = R.id.country_name;
        public static final int country_flag_iv = R.id.country_flag_iv;
        public static final int check_country_item = R.id.check_country_item;
        public static final int language_tv = R.id.language_tv;
        public static final int language_en = R.id.language_en;
        public static final int check_language_item = R.id.check_language_item;
        public static final int my_income_rv = R.id.my_income_rv;
        public static final int yyyy_mm_tv = R.id.yyyy_mm_tv;
        public static final int other_income_value_tv = R.id.other_income_value_tv;
        public static final int response_rate_value_tv = R.id.response_rate_value_tv;
        public static final int video_call_duration_value_tv = R.id.video_call_duration_value_tv;
        public static final int total_income_value_tv = R.id.total_income_value_tv;
        public static final int match_duration_value_tv = R.id.match_duration_value_tv;
        public static final int gift_income_value_tv = R.id.gift_income_value_tv;
        public static final int reward_msg_income_value_tv = R.id.reward_msg_income_value_tv;
        public static final int my_income_dd_tv = R.id.my_income_dd_tv;
        public static final int team_head_iv = R.id.team_head_iv;
        public static final int team_member_name_tv = R.id.team_member_name_tv;
        public static final int response_rate_tv = R.id.response_rate_tv;
        public static final int video_call_duration_time = R.id.video_call_duration_time;
        public static final int matching_duration_time = R.id.matching_duration_time;
        public static final int gift_income_amount = R.id.gift_income_amount;
        public static final int msgs_reward_income_amount = R.id.msgs_reward_income_amount;
        public static final int other_income_amount = R.id.other_income_amount;
        public static final int total_income_amount = R.id.total_income_amount;
        public static final int addBackgroundIv = R.id.addBackgroundIv;
        public static final int browser_photo_back = R.id.browser_photo_back;
        public static final int browser_photo_vp = R.id.browser_photo_vp;
        public static final int coverIv = R.id.coverIv;
        public static final int defaultPhotoBg = R.id.defaultPhotoBg;
        public static final int defaultVideoBg = R.id.defaultVideoBg;
        public static final int desc = R.id.desc;
        public static final int lock_click_view = R.id.lock_click_view;
        public static final int lock_tips = R.id.lock_tips;
        public static final int lock_tv = R.id.lock_tv;
        public static final int message = R.id.message;
        public static final int negative = R.id.negative;
        public static final int page_paly_video_iv = R.id.page_paly_video_iv;
        public static final int page_photo_iv = R.id.page_photo_iv;
        public static final int positive = R.id.positive;
        public static final int scretBrowserView = R.id.scretBrowserView;
        public static final int tv_title = R.id.tv_title;
        public static final int videoLayout = R.id.videoLayout;
        public static final int video_container = R.id.video_container;
        public static final int video_play_view = R.id.video_play_view;
        public static final int contentFl = R.id.contentFl;
        public static final int iv_close = R.id.iv_close;
        public static final int review_anchor_back = R.id.review_anchor_back;
        public static final int review_anchor_backbtn = R.id.review_anchor_backbtn;
        public static final int uIDTv = R.id.uIDTv;
        public static final int gift_icon = R.id.gift_icon;
        public static final int gift_count = R.id.gift_count;
        public static final int anchor_language = R.id.anchor_language;
    }

    /**
     * Drawable resource ids, not Drawable objects. They become images through setImageResource or
     * ContextCompat.getDrawable. The lowercase name lets a reference read
     * ResourceIds.drawable.name, as with R.
     */
    public static final class drawable {
        private drawable() {
        }
        public static final int default_coins = R.drawable.default_coins;
        public static final int add_personal_photo = R.drawable.add_personal_photo;
        public static final int personal_edit_billboard_text_view_bg = R.drawable.personal_edit_billboard_text_view_bg;
        public static final int commonbusiness_img_place_holder = R.drawable.commonbusiness_img_place_holder;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int hc_icon_list_vip = R.drawable.hc_icon_list_vip;
        public static final int date_item_bg = R.drawable.date_item_bg;
        public static final int personal_banner_photo_default = R.drawable.personal_banner_photo_default;
        public static final int personal_hor_list_photo_placeholder = R.drawable.personal_hor_list_photo_placeholder;
    }

    /**
     * Holds only one layout, which Layout2 holds too. The lowercase name keeps R's form,
     * ResourceIds.layout.name.
     */
    public static final class layout {
        private layout() {
        }
        public static final int commonresource_edit_text_layout = R.layout.commonresource_edit_text_layout;
    }

    /**
     * Three ids that Id2 holds as well. A change to one holder's entry does not carry over to the
     * other.
     */
    public static final class id {
        private id() {
        }
        public static final int title = R.id.title;
        public static final int page_edit_text_et = R.id.page_edit_text_et;
        public static final int edit_text_completed_iv = R.id.edit_text_completed_iv;
    }

    /**
     * Color resource ids, not ARGB values. Resolve them with ContextCompat.getColor before passing
     * them to setTextColor or any method that takes a color int.
     */
    public static final class ColorRes {
        private ColorRes() {
        }
        public static final int white = R.color.white;
        public static final int transparent = R.color.transparent;
        public static final int text_select_cloor = R.color.text_select_cloor;
        public static final int black = R.color.black;
    }

    /**
     * String resource ids. The text itself comes from Context.getString or TextView.setText(int).
     */
    public static final class string {
        private string() {
        }
        public static final int personal_billboard_title = R.string.personal_billboard_title;
        public static final int home_net_work_error_1 = R.string.home_net_work_error_1;
        public static final int billboard_content_saved_toast = R.string.billboard_content_saved_toast;
        public static final int billboard_content_not_saved_toast = R.string.billboard_content_not_saved_toast;
        public static final int online_active_time = R.string.online_active_time;
        public static final int top_fans_tips = R.string.top_fans_tips;
        public static final int edit_nickname_title = R.string.edit_nickname_title;
        public static final int container_sensitive_words = R.string.container_sensitive_words;
        public static final int nickname = R.string.nickname;
        public static final int nickname_maxlength_tip = R.string.nickname_maxlength_tip;
        public static final int signature = R.string.signature;
        public static final int click_to_unlock = R.string.click_to_unlock;
        public static final int recharge_to_unlock = R.string.recharge_to_unlock;
        public static final int text_photo = R.string.text_photo;
        public static final int text_video = R.string.text_video;
        public static final int exit_app_or_not = R.string.exit_app_or_not;
    }
}
