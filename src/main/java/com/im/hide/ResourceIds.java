// Generated form: the R-like holder of the chat package, each name mapped onto R.
package com.im.hide;

/**
 * Nested classes group the ids by kind, and strings, colors, drawables, layouts, view ids and
 * styles each have more than one group. A value found in two groups, such as color_1a1a1a or
 * DialogStyleWithDim, names one resource, so either field reads the same id. Removing a resource
 * makes its line here fail to compile, so this class must change together with the resource set.
 */
public final class ResourceIds {
    /**
     * The class is never instantiated. Each nested class is initialized on its first access, and
     * only then are its fields read from R.
     */
    private ResourceIds() {
    }

    /**
     * String resource ids, to be passed where an int string id is taken, as Context.getString
     * does. The two group-send strings are kept in the lower-case string class at the end, and no
     * name appears in both groups.
     */
    public static final class StringRes2 {
        private StringRes2() {
        }
        public static final int im_video_chat_remind_dialog_content_1 = R.string.im_video_chat_remind_dialog_content_1;
        public static final int im_video_chat_remind_dialog_content_2 = R.string.im_video_chat_remind_dialog_content_2;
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
        public static final int im_message_list_blank_str = R.string.im_message_list_blank_str;
        public static final int im_message_list_no_voice_record_permission = R.string.im_message_list_no_voice_record_permission;
        public static final int im_message_list_scroll_up_to_cancel_voice_record = R.string.im_message_list_scroll_up_to_cancel_voice_record;
        public static final int im_message_list_send_message_failed = R.string.im_message_list_send_message_failed;
        public static final int im_message_list_take_private_pic = R.string.im_message_list_take_private_pic;
        public static final int im_message_list_take_public_pic = R.string.im_message_list_take_public_pic;
        public static final int im_message_list_touch_up_cancel_voice_record = R.string.im_message_list_touch_up_cancel_voice_record;
        public static final int im_message_send_card = R.string.im_message_send_card;
        public static final int im_tab_I_like = R.string.im_tab_I_like;
        public static final int im_tab_like_me = R.string.im_tab_like_me;
        public static final int im_tab_messages = R.string.im_tab_messages;
        public static final int live_report_success = R.string.live_report_success;
        public static final int no_im_message_available = R.string.no_im_message_available;
        public static final int no_network_available = R.string.no_network_available;
        public static final int no_network_try_later = R.string.no_network_try_later;
        public static final int qs_toast_network_break = R.string.qs_toast_network_break;
        public static final int record_failed = R.string.record_failed;
        public static final int record_too_short = R.string.record_too_short;
        public static final int str_busy_status = R.string.str_busy_status;
        public static final int system_message = R.string.system_message;
        public static final int too_long_text_content_tip = R.string.too_long_text_content_tip;
        public static final int you_are_blocked = R.string.you_are_blocked;
        public static final int you_have_blacked_other = R.string.you_have_blacked_other;
    }

    /**
     * Holds white, the only color outside the two matching color groups below.
     */
    public static final class ColorIds {
        private ColorIds() {
        }
        /**
         * A color resource id, not an ARGB value. It has to be resolved through Context or
         * ContextCompat.getColor before painting.
         */
        public static final int white = R.color.white;
    }

    /**
     * Holds the same two names and R values as Colors. A color added to one group isn't reachable
     * through the other, so a new color may be needed in both.
     */
    public static final class ColorRes2 {
        private ColorRes2() {
        }
        public static final int color_1a1a1a = R.color.color_1a1a1a;
        public static final int vip_text_color = R.color.vip_text_color;
    }

    /**
     * Matches ColorRes2 field for field.
     */
    public static final class Colors {
        private Colors() {
        }
        public static final int color_1a1a1a = R.color.color_1a1a1a;
        public static final int vip_text_color = R.color.vip_text_color;
    }

    /**
     * Drawable resource ids, not Drawable objects; each one is loaded through a Context before
     * use. default_img_avatar_bg is also in DrawableIds, and both fields read the same R.drawable
     * value.
     */
    public static final class DrawableRes2 {
        private DrawableRes2() {
        }
        public static final int im_icon_gold_coin = R.drawable.im_icon_gold_coin;
        public static final int anchor_list_entrance = R.drawable.anchor_list_entrance;
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int default_female_icon = R.drawable.default_female_icon;
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int default_male_icon = R.drawable.default_male_icon;
        public static final int group_send_choose_gift_item_normal_bg = R.drawable.group_send_choose_gift_item_normal_bg;
        public static final int group_send_choose_gift_item_selected_bg = R.drawable.group_send_choose_gift_item_selected_bg;
        public static final int group_send_selected_item_stroke_bg = R.drawable.group_send_selected_item_stroke_bg;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_state_layout_common_empty = R.drawable.ic_state_layout_common_empty;
        public static final int im_blank_place_holder = R.drawable.im_blank_place_holder;
        public static final int im_busy_status = R.drawable.im_busy_status;
        public static final int im_icon_album_private = R.drawable.im_icon_album_private;
        public static final int im_icon_album_public = R.drawable.im_icon_album_public;
        public static final int im_online_status = R.drawable.im_online_status;
    }

    /**
     * Holds one drawable, which it shares with DrawableRes2.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
    }

    /**
     * Four layout groups follow (LayoutIds, LayoutRes2, Layouts and layout), and no name is shared
     * between them, so each layout here has exactly one field. These ids go where a layout id is
     * inflated, such as LayoutInflater.inflate or setContentView.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }
        public static final int dialog_fragment_im_reward_header_tip_dialog = R.layout.dialog_fragment_im_reward_header_tip_dialog;
        public static final int dialog_fragment_im_video_chat_remind = R.layout.dialog_fragment_im_video_chat_remind;
        public static final int video_chat_record_layout = R.layout.video_chat_record_layout;
        public static final int activity_test_conversation = R.layout.activity_test_conversation;
        public static final int chat_main_frament = R.layout.chat_main_frament;
        public static final int dialog_buy_vip_for_favor_me = R.layout.dialog_buy_vip_for_favor_me;
        public static final int dialog_fragment_im_use_coin_dialog = R.layout.dialog_fragment_im_use_coin_dialog;
        public static final int dialog_search_user = R.layout.dialog_search_user;
        public static final int dialog_send_card = R.layout.dialog_send_card;
    }

    /**
     * The three my_favor_list layouts; their favor_me_list counterparts are in Layouts.
     */
    public static final class LayoutRes2 {
        private LayoutRes2() {
        }
        public static final int my_favor_list_activity = R.layout.my_favor_list_activity;
        public static final int my_favor_list_anchor_item = R.layout.my_favor_list_anchor_item;
        public static final int my_favor_list_user_item = R.layout.my_favor_list_user_item;
    }

    /**
     * The three favor_me_list layouts, separate from the my_favor_list ones in LayoutRes2.
     */
    public static final class Layouts {
        private Layouts() {
        }
        public static final int favor_me_list_activity = R.layout.favor_me_list_activity;
        public static final int favor_me_list_anchor_item = R.layout.favor_me_list_anchor_item;
        public static final int favor_me_list_user_item = R.layout.favor_me_list_user_item;
    }

    /**
     * The lower-case name follows R's own nested class names, so call sites read
     * ResourceIds.layout.x the way they would read R.layout.x.
     */
    public static final class layout {
        private layout() {
        }
        public static final int cim_widget_voice_recorder = R.layout.cim_widget_voice_recorder;
        public static final int fragment_host_reward = R.layout.fragment_host_reward;
        public static final int group_send_choose_gift_item_view = R.layout.group_send_choose_gift_item_view;
        public static final int group_send_choose_panel_layout = R.layout.group_send_choose_panel_layout;
    }

    /**
     * View ids found in none of the other three id groups. A view id only finds a view through
     * findViewById in a layout that declares that id; anywhere else the lookup returns null.
     */
    public static final class ViewIds {
        private ViewIds() {
        }
        public static final int chatRecord1 = R.id.chatRecord1;
        public static final int chatRecord2 = R.id.chatRecord2;
        public static final int chatRecord3 = R.id.chatRecord3;
        public static final int close_iv = R.id.close_iv;
        public static final int launch_video_chat = R.id.launch_video_chat;
        public static final int reward_tips_content = R.id.reward_tips_content;
        public static final int bg_confirm = R.id.bg_confirm;
        public static final int bt_start_conversation = R.id.bt_start_conversation;
        public static final int conversation_container = R.id.conversation_container;
        public static final int dialog_search_et = R.id.dialog_search_et;
        public static final int dialog_search_tv_error = R.id.dialog_search_tv_error;
        public static final int dialog_search_tv_go = R.id.dialog_search_tv_go;
        public static final int et_user_uid = R.id.et_user_uid;
        public static final int myPageBtn = R.id.myPageBtn;
        public static final int myPageRedPoint = R.id.myPageRedPoint;
        public static final int recycler_tab_layout = R.id.recycler_tab_layout;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int unlock_1_photo_icon_btn = R.id.unlock_1_photo_icon_btn;
        public static final int unlock_all_photo_icon_btn = R.id.unlock_all_photo_icon_btn;
        public static final int view_pager = R.id.view_pager;
        public static final int contentView = R.id.contentView;
        public static final int okButton = R.id.okButton;
    }

    /**
     * Twelve view ids. Eleven of them are also in Ids, and my_favor_nickname is the only one found
     * just here.
     */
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

    /**
     * Adds blur_view, favor_me_nickname, like_btn and root_ll to the eleven ids it shares with
     * IdRes2. A shared name gives the same value from either class.
     */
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
        public static final int like_btn = R.id.like_btn;
        public static final int national_flag_iv = R.id.national_flag_iv;
        public static final int priceTv = R.id.priceTv;
        public static final int recyclerView = R.id.recyclerView;
        public static final int root_ll = R.id.root_ll;
        public static final int vip_icon_iv = R.id.vip_icon_iv;
        public static final int xrefreshview = R.id.xrefreshview;
    }

    /**
     * Lower-case like R.id, so call sites read ResourceIds.id.x. None of these names is repeated
     * in another id group.
     */
    public static final class id {
        private id() {
        }
        public static final int choose_msg_iv = R.id.choose_msg_iv;
        public static final int choose_msg_tv = R.id.choose_msg_tv;
        public static final int choose_photo_iv = R.id.choose_photo_iv;
        public static final int choose_photo_tv = R.id.choose_photo_tv;
        public static final int coin_price = R.id.coin_price;
        public static final int content_rcv = R.id.content_rcv;
        public static final int content_xrv = R.id.content_xrv;
        public static final int conversation_icon_iv = R.id.conversation_icon_iv;
        public static final int count_down_tv = R.id.count_down_tv;
        public static final int gift_item_root = R.id.gift_item_root;
        public static final int gift_iv = R.id.gift_iv;
        public static final int host_reward_header_layout = R.id.host_reward_header_layout;
        public static final int im_message_list_voice_record_time = R.id.im_message_list_voice_record_time;
        public static final int mic_image = R.id.mic_image;
        public static final int mic_rollback_image = R.id.mic_rollback_image;
        public static final int next_tv = R.id.next_tv;
        public static final int panel_close = R.id.panel_close;
        public static final int recording_hint = R.id.recording_hint;
    }

    /**
     * Its DialogStyleWithDim and the one in StyleRes both copy R.style.DialogStyleWithDim.
     */
    public static final class StyleIds {
        private StyleIds() {
        }
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }

    /**
     * Adds DialogFragmentAnim to the dim dialog style also held in StyleIds. Both fields are style
     * resource ids for places that take a style id.
     */
    public static final class StyleRes {
        private StyleRes() {
        }
        public static final int DialogFragmentAnim = R.style.DialogFragmentAnim;
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }

    /**
     * Follows Android's R.styleable form: one int array of attribute ids plus one int index per
     * attribute into that array.
     */
    public static final class styleable {
        private styleable() {
        }
        /**
         * The same array object as R.styleable.SectorProgressBar, not a copy, so its attribute
         * order is R's. This is the kind of array obtainStyledAttributes takes, and the TypedArray
         * it returns is read through the indexes below.
         */
        public static final int[] SectorProgressBar = R.styleable.SectorProgressBar;
        /**
         * A position in SectorProgressBar's array, not an attribute id. If the array holds three
         * attributes, index 1 reads the second from the TypedArray. The two fields below are
         * positions in the same way.
         */
        public static final int SectorProgressBar_progressColor = R.styleable.SectorProgressBar_progressColor;
        public static final int SectorProgressBar_progressStartPosition = R.styleable.SectorProgressBar_progressStartPosition;
        public static final int SectorProgressBar_progressValue = R.styleable.SectorProgressBar_progressValue;
    }

    /**
     * Two group-send strings kept apart from StringRes2; neither name appears there.
     */
    public static final class string {
        private string() {
        }
        public static final int str_group_send_choose_messages = R.string.str_group_send_choose_messages;
        public static final int str_group_send_choose_photos = R.string.str_group_send_choose_photos;
    }
}
