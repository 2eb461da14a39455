package com.dorvarex.callme.framework;

/** The framework's resource ids, as the resource generator gives them (maps to R). */
public final class AppResource {
    public static final class id {
        public static final int content = R.id.content;
        public static final int loading_progress = R.id.loading_progress;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int tv_matched_title = R.id.tv_matched_title;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_go = R.id.tv_go;
    }

    public static final class layout {
        public static final int framework_dialog_loading = R.layout.framework_dialog_loading;
        public static final int framework_matched_notification_layout = R.layout.framework_matched_notification_layout;
    }

    public static final class string {
        public static final int videochat_matched_notification = R.string.videochat_matched_notification;
        public static final int videochat_matched_close = R.string.videochat_matched_close;
    }

    public static final class style {
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int wheelpicker_picker_bottom_anim = R.style.wheelpicker_picker_bottom_anim;
    }
}
