/*
 * Copies the online-user module's R ids, layouts, drawable and styleable entries into static int
 * fields, grouped in nested classes by kind. The online-user list rows and the multi-status view
 * read their resources through these classes. Every field is assigned from the R field of the same
 * name, so a renamed or removed resource has to be changed here too. The view id groups are split
 * into two classes, IdRes and IdRes2, and the layouts into LayoutRes and LayoutRes2.
 */
package com.dorvarex.callme.onlineuser;

/** The online-user screen's resource ids, as the resource generator gives them (maps to R). */
public final class OnlineUserResources {
    /**
     * View ids of the avatar image and the nickname text.
     */
    public static final class IdRes {
        public static final int avatarIv = R.id.avatarIv;
        public static final int nickname = R.id.nickname;
    }

    /**
     * View ids of the three state panels. The empty and error panels each have a text view and an
     * image view, and the loading panel has a text view and a progress bar.
     */
    public static final class IdRes2 {
        public static final int empty_text_view = R.id.empty_text_view;
        public static final int empty_image_view = R.id.empty_image_view;
        public static final int empty_layout = R.id.empty_layout;
        public static final int loading_text_view = R.id.loading_text_view;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int loading_layout = R.id.loading_layout;
        public static final int error_text_view = R.id.error_text_view;
        public static final int error_image_view = R.id.error_image_view;
        public static final int error_layout = R.id.error_layout;
    }

    /**
     * The layout of one online-user item.
     */
    public static final class LayoutRes {
        public static final int online_user_item = R.layout.online_user_item;
    }

    public static final class LayoutRes2 {
        public static final int online_user_multi_status_view = R.layout.online_user_multi_status_view;
    }

    /**
     * The drawable named default_img_avatar_bg, taken from R.drawable.
     */
    public static final class Res {
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
    }

    /**
     * The array field is the attribute set that is passed to obtainStyledAttributes. Every other
     * field is an index into the TypedArray that call returns, and is valid only for that array.
     */
    public static final class StyleableRes {
        /**
         * An int array field refers to R's own array object rather than a copy of it.
         */
        public static final int[] OnlineUserMultiStatusView = R.styleable.OnlineUserMultiStatusView;
        /**
         * The attributes with the "all" prefix cover gravity and the x and y offsets, with no
         * single state named in them.
         */
        public static final int OnlineUserMultiStatusView_allGravity = R.styleable.OnlineUserMultiStatusView_allGravity;
        public static final int OnlineUserMultiStatusView_allOffsetX = R.styleable.OnlineUserMultiStatusView_allOffsetX;
        public static final int OnlineUserMultiStatusView_allOffsetY = R.styleable.OnlineUserMultiStatusView_allOffsetY;
        /**
         * The empty, error and loading groups share one pattern: drawable padding, gravity, x and
         * y offsets, text, text colour and text size. Empty and error add one drawable each, while
         * loading adds an indeterminate drawable and a progress drawable.
         */
        public static final int OnlineUserMultiStatusView_emptyDrawable = R.styleable.OnlineUserMultiStatusView_emptyDrawable;
        public static final int OnlineUserMultiStatusView_emptyDrawablePadding = R.styleable.OnlineUserMultiStatusView_emptyDrawablePadding;
        public static final int OnlineUserMultiStatusView_emptyGravity = R.styleable.OnlineUserMultiStatusView_emptyGravity;
        public static final int OnlineUserMultiStatusView_emptyOffsetX = R.styleable.OnlineUserMultiStatusView_emptyOffsetX;
        public static final int OnlineUserMultiStatusView_emptyOffsetY = R.styleable.OnlineUserMultiStatusView_emptyOffsetY;
        public static final int OnlineUserMultiStatusView_emptyText = R.styleable.OnlineUserMultiStatusView_emptyText;
        public static final int OnlineUserMultiStatusView_emptyTextColor = R.styleable.OnlineUserMultiStatusView_emptyTextColor;
        public static final int OnlineUserMultiStatusView_emptyTextSize = R.styleable.OnlineUserMultiStatusView_emptyTextSize;
        public static final int OnlineUserMultiStatusView_errorDrawable = R.styleable.OnlineUserMultiStatusView_errorDrawable;
        public static final int OnlineUserMultiStatusView_errorDrawablePadding = R.styleable.OnlineUserMultiStatusView_errorDrawablePadding;
        public static final int OnlineUserMultiStatusView_errorGravity = R.styleable.OnlineUserMultiStatusView_errorGravity;
        public static final int OnlineUserMultiStatusView_errorOffsetX = R.styleable.OnlineUserMultiStatusView_errorOffsetX;
        public static final int OnlineUserMultiStatusView_errorOffsetY = R.styleable.OnlineUserMultiStatusView_errorOffsetY;
        public static final int OnlineUserMultiStatusView_errorText = R.styleable.OnlineUserMultiStatusView_errorText;
        public static final int OnlineUserMultiStatusView_errorTextColor = R.styleable.OnlineUserMultiStatusView_errorTextColor;
        public static final int OnlineUserMultiStatusView_errorTextSize = R.styleable.OnlineUserMultiStatusView_errorTextSize;
        public static final int OnlineUserMultiStatusView_loadingDrawablePadding = R.styleable.OnlineUserMultiStatusView_loadingDrawablePadding;
        public static final int OnlineUserMultiStatusView_loadingGravity = R.styleable.OnlineUserMultiStatusView_loadingGravity;
        public static final int OnlineUserMultiStatusView_loadingIndeterminateDrawable = R.styleable.OnlineUserMultiStatusView_loadingIndeterminateDrawable;
        public static final int OnlineUserMultiStatusView_loadingOffsetX = R.styleable.OnlineUserMultiStatusView_loadingOffsetX;
        public static final int OnlineUserMultiStatusView_loadingOffsetY = R.styleable.OnlineUserMultiStatusView_loadingOffsetY;
        public static final int OnlineUserMultiStatusView_loadingProgressDrawable = R.styleable.OnlineUserMultiStatusView_loadingProgressDrawable;
        public static final int OnlineUserMultiStatusView_loadingText = R.styleable.OnlineUserMultiStatusView_loadingText;
        public static final int OnlineUserMultiStatusView_loadingTextColor = R.styleable.OnlineUserMultiStatusView_loadingTextColor;
        public static final int OnlineUserMultiStatusView_loadingTextSize = R.styleable.OnlineUserMultiStatusView_loadingTextSize;
        /**
         * The status attribute, read from the same TypedArray as all the others.
         */
        public static final int OnlineUserMultiStatusView_status = R.styleable.OnlineUserMultiStatusView_status;
    }
}
