// Generated form: the R-like holder of the personal package, each name mapped onto R.
package com.dorvarex.callme.personal;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Layout2 {
        private Layout2() {
        }
        public static final int fragment_order_learning = R.layout.fragment_order_learning;
        public static final int personal_album_photo_item = R.layout.personal_album_photo_item;
        public static final int commonresource_edit_text_layout = R.layout.commonresource_edit_text_layout;
        public static final int item_top_fans = R.layout.item_top_fans;
        public static final int activity_top_fans = R.layout.activity_top_fans;
        public static final int choose_country_item = R.layout.choose_country_item;
        public static final int choose_language_item = R.layout.choose_language_item;
    }

    public static final class Id2 {
        private Id2() {
        }
        public static final int personal_photo_iv = R.id.personal_photo_iv;
        public static final int playIconIv = R.id.playIconIv;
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
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int default_coins = R.drawable.default_coins;
        public static final int personal_edit_billboard_text_view_bg = R.drawable.personal_edit_billboard_text_view_bg;
        public static final int commonbusiness_img_place_holder = R.drawable.commonbusiness_img_place_holder;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int hc_icon_list_vip = R.drawable.hc_icon_list_vip;
    }

    public static final class layout {
        private layout() {
        }
        public static final int commonresource_edit_text_layout = R.layout.commonresource_edit_text_layout;
    }

    public static final class id {
        private id() {
        }
        public static final int title = R.id.title;
        public static final int page_edit_text_et = R.id.page_edit_text_et;
        public static final int edit_text_completed_iv = R.id.edit_text_completed_iv;
    }

    public static final class ColorRes {
        private ColorRes() {
        }
        public static final int white = R.color.white;
    }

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
    }
}
