/*
 * Copies resource ids from the module's R class into nested holder classes grouped by kind: view
 * ids, layouts, styles, and styleable attribute arrays with their indexes. Callers read a constant
 * such as CommonResourceIds.Id2.tv_confirm instead of naming R directly. Each constant only
 * repeats the matching R field, so renaming or removing a resource stops this class from
 * compiling.
 */
package com.dorvarex.callme.commonresource;

/** The common resources' ids, as the resource generator gives them (maps to R). */
public final class CommonResourceIds {
    public static final class Id {
        public static final int avatar_view = R.id.avatar_view;
        public static final int medal_view = R.id.medal_view;
    }

    /**
     * View ids from R.id used by the common dialog layouts, such as title, content, cancel,
     * confirm and close.
     */
    public static final class Id2 {
        public static final int tv_title = R.id.tv_title;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int contentView = R.id.contentView;
        public static final int parent_layout = R.id.parent_layout;
        public static final int content_layout = R.id.content_layout;
        public static final int host_online_explain_tv_ok = R.id.host_online_explain_tv_ok;
        public static final int iv_close = R.id.iv_close;
        public static final int tv_go_now = R.id.tv_go_now;
    }

    /**
     * Layout resources for the common dialog, tips, bubble and explanation screens, suitable for
     * inflating or for setContentView.
     */
    public static final class Layout2 {
        public static final int layout_common_dialog = R.layout.layout_common_dialog;
        public static final int layout_common_tips = R.layout.layout_common_tips;
        public static final int bubble_right_dialog = R.layout.bubble_right_dialog;
        public static final int host_online_explain_dialog = R.layout.host_online_explain_dialog;
        public static final int dialog_h5_pay_tips = R.layout.dialog_h5_pay_tips;
    }

    public static final class Style {
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }

    /**
     * The int[] arrays hold the attribute ids that obtainStyledAttributes reads for a custom view.
     * The plain int constants are indexes into the resulting TypedArray;
     * InheritedSeekBar_textSize, for instance, is the position of textSize within
     * InheritedSeekBar, not an attribute id.
     */
    public static final class Styleable {
        public static final int[] InheritedSeekBar = R.styleable.InheritedSeekBar;
        public static final int[] TipsView = R.styleable.TipsView;
        public static final int InheritedSeekBar_withText = R.styleable.InheritedSeekBar_withText;
        public static final int InheritedSeekBar_withTextShadow = R.styleable.InheritedSeekBar_withTextShadow;
        public static final int InheritedSeekBar_textColor = R.styleable.InheritedSeekBar_textColor;
        public static final int InheritedSeekBar_textShadowColor = R.styleable.InheritedSeekBar_textShadowColor;
        public static final int InheritedSeekBar_textShadowOffsetX = R.styleable.InheritedSeekBar_textShadowOffsetX;
        public static final int InheritedSeekBar_textShadowOffsetY = R.styleable.InheritedSeekBar_textShadowOffsetY;
        public static final int InheritedSeekBar_textMarginBottom = R.styleable.InheritedSeekBar_textMarginBottom;
        public static final int InheritedSeekBar_textShadowRadius = R.styleable.InheritedSeekBar_textShadowRadius;
        public static final int InheritedSeekBar_textSize = R.styleable.InheritedSeekBar_textSize;
        public static final int TipsView_TipsViewGravity = R.styleable.TipsView_TipsViewGravity;
        public static final int TipsView_margin = R.styleable.TipsView_margin;
    }
}
