// Generated form: the R-like holder of the gift package, each name mapped onto R.
package com.selnovel.live.gift;

/**
 * Every field copies the int of the R field with the same name. No import names R, so this is the
 * R of this same package.
 */
public final class GiftResources {
    /**
     * The private constructors here and in each nested class make these classes pure holders that
     * are never instantiated.
     */
    private GiftResources() {
    }

    /**
     * View ids, grouped as R groups them, so GiftResources.id.name stands where R.id.name would.
     */
    public static final class id {
        private id() {
        }
        /**
         * The value is read from R when this class is first initialised. If R's field is not a
         * compile-time constant, neither is this one, and it cannot serve as a switch case label.
         */
        public static final int avatarView = R.id.avatarView;
        public static final int comboview = R.id.comboview;
        public static final int iv_gift_icon = R.id.iv_gift_icon;
        public static final int iv_scale_circle = R.id.iv_scale_circle;
        public static final int iv_white_light = R.id.iv_white_light;
        public static final int iv_yellow_light = R.id.iv_yellow_light;
        public static final int ll_indicators = R.id.ll_indicators;
        public static final int rl_bkg = R.id.rl_bkg;
        public static final int rl_bombs = R.id.rl_bombs;
        public static final int rl_combo = R.id.rl_combo;
        public static final int slv_1 = R.id.slv_1;
        public static final int slv_2 = R.id.slv_2;
        public static final int tv_coin = R.id.tv_coin;
        public static final int tv_combo = R.id.tv_combo;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_send_gift_count = R.id.tv_send_gift_count;
        public static final int tv_send_gift_name = R.id.tv_send_gift_name;
        public static final int tv_send_user_name = R.id.tv_send_user_name;
        public static final int tv_static_combo = R.id.tv_static_combo;
        public static final int tv_title = R.id.tv_title;
        public static final int vip_pic = R.id.vip_pic;
        /**
         * Each name must exist in R.id, or this class does not compile; the same holds for every
         * group below.
         */
        public static final int vp_gifts = R.id.vp_gifts;
    }

    /**
     * Layout resource ids, copied from R.layout under the same names.
     */
    public static final class layout {
        private layout() {
        }
        /**
         * The layout ids live in this nested class, so they cannot clash with an id field of the
         * same name.
         */
        public static final int layout_combo_component = R.layout.layout_combo_component;
        public static final int layout_gift_normal = R.layout.layout_gift_normal;
        public static final int layout_recyclerview = R.layout.layout_recyclerview;
        public static final int layout_stream_light_component_land = R.layout.layout_stream_light_component_land;
        public static final int layout_stream_light_component_por = R.layout.layout_stream_light_component_por;
        public static final int layout_streamlight_item = R.layout.layout_streamlight_item;
        public static final int vip_view_pager_fragment = R.layout.vip_view_pager_fragment;
    }

    /**
     * String resource ids. Each int is an id, not the text; the text comes from Context.getString
     * or Resources.
     */
    public static final class string {
        private string() {
        }
        public static final int gift_give_self = R.string.gift_give_self;
        public static final int gift_illegal_account = R.string.gift_illegal_account;
        public static final int gift_insufficient_balance = R.string.gift_insufficient_balance;
        public static final int gift_item_placed = R.string.gift_item_placed;
        public static final int gift_network_error_tip = R.string.gift_network_error_tip;
        public static final int gift_non_existent_business = R.string.gift_non_existent_business;
        public static final int gift_send_fail = R.string.gift_send_fail;
        public static final int gift_streamlight_send_receiver = R.string.gift_streamlight_send_receiver;
        /**
         * Names in this group do not all share the gift_ prefix. Each one only has to match a
         * field that R.string has.
         */
        public static final int network_error = R.string.network_error;
        public static final int pay_cancel = R.string.pay_cancel;
        public static final int pay_error_else = R.string.pay_error_else;
        public static final int uninstall_gp = R.string.uninstall_gp;
    }

    /**
     * Drawable resource ids, resolved to drawables through Resources or ContextCompat.
     */
    public static final class drawable {
        private drawable() {
        }
        public static final int bg_gift_page_current = R.drawable.bg_gift_page_current;
        public static final int bg_gift_page_other = R.drawable.bg_gift_page_other;
        public static final int bg_img_1 = R.drawable.bg_img_1;
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int framework_float_coin = R.drawable.framework_float_coin;
        /**
         * Twenty fields follow, a _b and an _s name for each of 0 to 9. They are separate fields,
         * with no array or map to index them by number.
         */
        public static final int img_0_b = R.drawable.img_0_b;
        public static final int img_0_s = R.drawable.img_0_s;
        public static final int img_1_b = R.drawable.img_1_b;
        public static final int img_1_s = R.drawable.img_1_s;
        public static final int img_2_b = R.drawable.img_2_b;
        public static final int img_2_s = R.drawable.img_2_s;
        public static final int img_3_b = R.drawable.img_3_b;
        public static final int img_3_s = R.drawable.img_3_s;
        public static final int img_4_b = R.drawable.img_4_b;
        public static final int img_4_s = R.drawable.img_4_s;
        public static final int img_5_b = R.drawable.img_5_b;
        public static final int img_5_s = R.drawable.img_5_s;
        public static final int img_6_b = R.drawable.img_6_b;
        public static final int img_6_s = R.drawable.img_6_s;
        public static final int img_7_b = R.drawable.img_7_b;
        public static final int img_7_s = R.drawable.img_7_s;
        public static final int img_8_b = R.drawable.img_8_b;
        public static final int img_8_s = R.drawable.img_8_s;
        public static final int img_9_b = R.drawable.img_9_b;
        /**
         * The last field closes the drawable group; adding a resource means adding a line with its
         * R name here.
         */
        public static final int img_9_s = R.drawable.img_9_s;
    }
}
