package com.dorvarex.callme.commonresource;

/** The common resources' ids, as the resource generator gives them (maps to R). */
public final class CommonResourceIds {
    public static final class Id2 {
        public static final int tv_title = R.id.tv_title;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_confirm = R.id.tv_confirm;
    }

    public static final class Layout2 {
        public static final int layout_common_dialog = R.layout.layout_common_dialog;
    }

    public static final class Style {
        public static final int LoadingDialog = R.style.LoadingDialog;
    }
}
