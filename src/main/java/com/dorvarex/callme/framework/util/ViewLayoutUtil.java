/*
 * Helpers that change a view's size or margins on its existing layout params and reapply them so
 * the view lays out again.
 */
package com.dorvarex.callme.framework.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutUtil {

    public static void setViewSize(View view, float width, float height) {
        // The view must already have layout params, e.g. from inflation into a parent. The floats
        // are truncated toward zero, so 10.9 becomes 10.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires params extending MarginLayoutParams, as children of LinearLayout or
        // FrameLayout have; other params throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }
}
