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
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int default_coins = R.drawable.default_coins;
        public static final int personal_edit_billboard_text_view_bg = R.drawable.personal_edit_billboard_text_view_bg;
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
    }
}
