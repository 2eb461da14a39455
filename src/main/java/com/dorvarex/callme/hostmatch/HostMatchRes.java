// Generated form: the R-like holder of the hostmatch package, each name mapped onto R.
package com.dorvarex.callme.hostmatch;

/**
 * Holder that cannot be instantiated, whose nested classes mirror R's resource types; each
 * constant takes the value of the R field of the same name, so both refer to the same resource.
 */
public final class HostMatchRes {
    private HostMatchRes() {
    }

    /**
     * Each nested class has a private constructor too, so only its static fields are used.
     */
    public static final class layout {
        private layout() {
        }
        public static final int boost_dialog_layout = R.layout.boost_dialog_layout;
        public static final int host_match_pre_fragment = R.layout.host_match_pre_fragment;
        public static final int host_match_search_fragment = R.layout.host_match_search_fragment;
        public static final int toast_boost_reward = R.layout.toast_boost_reward;
    }

    public static final class id {
        private id() {
        }
        public static final int message = R.id.message;
        public static final int negative = R.id.negative;
        public static final int positive = R.id.positive;
        public static final int positive_ll = R.id.positive_ll;
        public static final int record_beauty_setting_layout = R.id.record_beauty_setting_layout;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * String resource ids: each int is a reference resolved through Resources, not the text
     * itself.
     */
    public static final class string {
        private string() {
        }
        public static final int boost_reward_msg = R.string.boost_reward_msg;
        public static final int boost_reward_success = R.string.boost_reward_success;
        public static final int boost_reward_success_nor = R.string.boost_reward_success_nor;
        public static final int boost_reward_title = R.string.boost_reward_title;
        public static final int host_match_click = R.string.host_match_click;
        public static final int host_match_is_in_matching_text = R.string.host_match_is_in_matching_text;
    }

    /**
     * Drawable resource id, resolved to an image through Resources.
     */
    public static final class drawable {
        private drawable() {
        }
        public static final int icon_boost_coin = R.drawable.icon_boost_coin;
    }

    /**
     * Raw resource id; a raw file is read as a stream, not parsed like a layout or string.
     */
    public static final class raw {
        private raw() {
        }
        public static final int host_match_search_bgm = R.raw.host_match_search_bgm;
    }

    /**
     * Style resource id, applied as a theme rather than drawn.
     */
    public static final class style {
        private style() {
        }
        public static final int BoostDialog = R.style.BoostDialog;
    }
}
