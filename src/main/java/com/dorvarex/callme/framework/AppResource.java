/*
 * Lets code reach the framework module's resources through AppResource instead of R. Each nested
 * class mirrors one R class by name, and each field holds the same id. The values are read from R
 * when each nested class is first used.
 */
package com.dorvarex.callme.framework;

/** The framework's resource ids, as the resource generator gives them (maps to R). */
public final class AppResource {
    /**
     * Only these ids are mirrored, so any other view id must still be reached through R.
     */
    public static final class id {
        public static final int content = R.id.content;
        public static final int loading_progress = R.id.loading_progress;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int tv_matched_title = R.id.tv_matched_title;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_go = R.id.tv_go;
        public static final int loading_svga = R.id.loading_svga;
        public static final int rl_root = R.id.rl_root;
        public static final int iv_image = R.id.iv_image;
        public static final int pv_image = R.id.pv_image;
        public static final int tv_retry = R.id.tv_retry;
        public static final int framework_textview = R.id.framework_textview;
        public static final int framework_imageview = R.id.framework_imageview;
    }

    /**
     * Covers the loading dialog, match notification, video view, image dialog and the loading,
     * empty and error state layouts. A new layout needs a line here before AppResource can reach
     * it.
     */
    public static final class layout {
        public static final int framework_dialog_loading = R.layout.framework_dialog_loading;
        public static final int framework_matched_notification_layout = R.layout.framework_matched_notification_layout;
        public static final int state_layout_warp = R.layout.state_layout_warp;
        public static final int framework_video_play_view = R.layout.framework_video_play_view;
        public static final int dialog_image_detail = R.layout.dialog_image_detail;
        public static final int state_layout_loading = R.layout.state_layout_loading;
        public static final int state_layout_common_empty = R.layout.state_layout_common_empty;
        public static final int state_layout_member_empty = R.layout.state_layout_member_empty;
        public static final int state_layout_common_error = R.layout.state_layout_common_error;
        public static final int state_layout_layout_net_error = R.layout.state_layout_layout_net_error;
    }

    public static final class string {
        public static final int videochat_matched_notification = R.string.videochat_matched_notification;
        public static final int videochat_matched_close = R.string.videochat_matched_close;
    }

    public static final class style {
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int Dialog_Fullscreen = R.style.Dialog_Fullscreen;
        public static final int wheelpicker_picker_bottom_anim = R.style.wheelpicker_picker_bottom_anim;
    }

    public static final class styleable {
        /**
         * This is the same array object as R's, not a copy, and it is the attribute set to pass to
         * obtainStyledAttributes.
         */
        public static final int[] DatingStateLayout = R.styleable.DatingStateLayout;
        /**
         * An index into that array, used to read the smart_refresh attribute from the TypedArray
         * that obtainStyledAttributes returns for DatingStateLayout.
         */
        public static final int DatingStateLayout_smart_refresh = R.styleable.DatingStateLayout_smart_refresh;
    }
}
