// Generated form: the R-like holder of the live platform's resources, each name mapped onto R.
package tv.athena.live.resources;

import tv.athena.live.ui.resources.R;

/**
 * Mirrors the UI library's R under this class: each nested class matches one resource type, and
 * each field copies the id of the R entry with the same name, so callers reach these ids without
 * importing that R.
 */
public final class ResourceIds {
    /**
     * The private constructors here and in each nested class keep these holders from being
     * instantiated; they only carry constants.
     */
    private ResourceIds() {
    }

    public static final class layout {
        private layout() {
        }
        /**
         * Layout ids for the chat room rows, including the footer row and the default row.
         */
        public static final int chatroom_item_gift_text = R.layout.chatroom_item_gift_text;
        public static final int chatroom_item_enter_water = R.layout.chatroom_item_enter_water;
        public static final int chatroom_item_chat_text = R.layout.chatroom_item_chat_text;
        public static final int chatroom_item_chat_footer = R.layout.chatroom_item_chat_footer;
        public static final int chatroom_chat_default = R.layout.chatroom_chat_default;
    }

    public static final class id {
        private id() {
        }
        /**
         * tv_message is the only view id mirrored here; any other id must be added before callers
         * can reach it.
         */
        public static final int tv_message = R.id.tv_message;
    }

    public static final class color {
        private color() {
        }
        /**
         * Colors keep the same names as in R, so a renamed R entry breaks only this line.
         */
        public static final int color_white60 = R.color.color_white60;
        public static final int white = R.color.white;
        public static final int system_notice_color = R.color.system_notice_color;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int bg_liveroom_chat_text = R.drawable.bg_liveroom_chat_text;
    }

    public static final class string {
        private string() {
        }
        public static final int chat_enter_water = R.string.chat_enter_water;
        public static final int chat_enter_water_double = R.string.chat_enter_water_double;
        public static final int chat_enter_water_more = R.string.chat_enter_water_more;
        public static final int chat_system_message = R.string.chat_system_message;
        public static final int chat_system_message_title = R.string.chat_system_message_title;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int system_message_padding_top = R.dimen.system_message_padding_top;
    }
}
