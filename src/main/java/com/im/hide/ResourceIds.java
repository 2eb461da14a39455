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
        public static final int im_have_new_msg = R.string.im_have_new_msg;
        public static final int im_have_new_msg_hint = R.string.im_have_new_msg_hint;
        public static final int no_network_try_later = R.string.no_network_try_later;
    }
}
