// Generated form: the R-like holder of the chat package, each name mapped onto R.
package com.im.hide;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class StringRes2 {
        private StringRes2() {
        }
        public static final int anchor_video_review_fail_click_text = R.string.anchor_video_review_fail_click_text;
        public static final int anchor_video_review_fail_text = R.string.anchor_video_review_fail_text;
        public static final int ask_delete = R.string.ask_delete;
        public static final int cancel = R.string.cancel;
        public static final int common_res_state_online = R.string.common_res_state_online;
        public static final int delete = R.string.delete;
        public static final int delete_desc = R.string.delete_desc;
        public static final int im_conversation_list_empty = R.string.im_conversation_list_empty;
        public static final int im_have_new_msg = R.string.im_have_new_msg;
        public static final int im_have_new_msg_hint = R.string.im_have_new_msg_hint;
        public static final int im_tab_I_like = R.string.im_tab_I_like;
        public static final int im_tab_like_me = R.string.im_tab_like_me;
        public static final int im_tab_messages = R.string.im_tab_messages;
        public static final int no_network_try_later = R.string.no_network_try_later;
        public static final int str_busy_status = R.string.str_busy_status;
    }

    public static final class ColorIds {
        private ColorIds() {
        }
        public static final int white = R.color.white;
    }

    public static final class ColorRes2 {
        private ColorRes2() {
        }
        public static final int color_1a1a1a = R.color.color_1a1a1a;
        public static final int vip_text_color = R.color.vip_text_color;
    }

    public static final class Colors {
        private Colors() {
        }
        public static final int color_1a1a1a = R.color.color_1a1a1a;
        public static final int vip_text_color = R.color.vip_text_color;
    }

    public static final class DrawableRes2 {
        private DrawableRes2() {
        }
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int default_female_icon = R.drawable.default_female_icon;
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int default_male_icon = R.drawable.default_male_icon;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_state_layout_common_empty = R.drawable.ic_state_layout_common_empty;
        public static final int im_busy_status = R.drawable.im_busy_status;
        public static final int im_online_status = R.drawable.im_online_status;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }
        public static final int chat_main_frament = R.layout.chat_main_frament;
        public static final int dialog_buy_vip_for_favor_me = R.layout.dialog_buy_vip_for_favor_me;
        public static final int dialog_search_user = R.layout.dialog_search_user;
    }

    public static final class LayoutRes2 {
        private LayoutRes2() {
        }
        public static final int my_favor_list_activity = R.layout.my_favor_list_activity;
        public static final int my_favor_list_anchor_item = R.layout.my_favor_list_anchor_item;
        public static final int my_favor_list_user_item = R.layout.my_favor_list_user_item;
    }

    public static final class Layouts {
        private Layouts() {
        }
        public static final int favor_me_list_activity = R.layout.favor_me_list_activity;
        public static final int favor_me_list_anchor_item = R.layout.favor_me_list_anchor_item;
        public static final int favor_me_list_user_item = R.layout.favor_me_list_user_item;
    }

    public static final class layout {
        private layout() {
        }
        public static final int fragment_host_reward = R.layout.fragment_host_reward;
    }

    public static final class ViewIds {
        private ViewIds() {
        }
        public static final int bg_confirm = R.id.bg_confirm;
        public static final int dialog_search_et = R.id.dialog_search_et;
        public static final int dialog_search_tv_error = R.id.dialog_search_tv_error;
        public static final int dialog_search_tv_go = R.id.dialog_search_tv_go;
        public static final int myPageBtn = R.id.myPageBtn;
        public static final int myPageRedPoint = R.id.myPageRedPoint;
        public static final int recycler_tab_layout = R.id.recycler_tab_layout;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int view_pager = R.id.view_pager;
    }

    public static final class IdRes2 {
        private IdRes2() {
        }
        public static final int avatar = R.id.avatar;
        public static final int bonus_mission = R.id.bonus_mission;
        public static final int country_tv = R.id.country_tv;
        public static final int gender_age_tv = R.id.gender_age_tv;
        public static final int iconInviteCall = R.id.iconInviteCall;
        public static final int iconOnline = R.id.iconOnline;
        public static final int my_favor_nickname = R.id.my_favor_nickname;
        public static final int national_flag_iv = R.id.national_flag_iv;
        public static final int priceTv = R.id.priceTv;
        public static final int recyclerView = R.id.recyclerView;
        public static final int vip_icon_iv = R.id.vip_icon_iv;
        public static final int xrefreshview = R.id.xrefreshview;
    }

    public static final class Ids {
        private Ids() {
        }
        public static final int avatar = R.id.avatar;
        public static final int blur_view = R.id.blur_view;
        public static final int bonus_mission = R.id.bonus_mission;
        public static final int country_tv = R.id.country_tv;
        public static final int favor_me_nickname = R.id.favor_me_nickname;
        public static final int gender_age_tv = R.id.gender_age_tv;
        public static final int iconInviteCall = R.id.iconInviteCall;
        public static final int iconOnline = R.id.iconOnline;
        public static final int national_flag_iv = R.id.national_flag_iv;
        public static final int priceTv = R.id.priceTv;
        public static final int recyclerView = R.id.recyclerView;
        public static final int root_ll = R.id.root_ll;
        public static final int vip_icon_iv = R.id.vip_icon_iv;
        public static final int xrefreshview = R.id.xrefreshview;
    }

    public static final class id {
        private id() {
        }
        public static final int content_rcv = R.id.content_rcv;
        public static final int content_xrv = R.id.content_xrv;
        public static final int conversation_icon_iv = R.id.conversation_icon_iv;
        public static final int host_reward_header_layout = R.id.host_reward_header_layout;
    }

    public static final class StyleRes {
        private StyleRes() {
        }
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }
}
