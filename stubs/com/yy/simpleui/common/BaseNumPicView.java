// Stand-in for the YY simple UI library's number view (not served): a row of digit images, each
// set by the subclass's updateImageView, the digits overlapping by getOverLay() pixels.
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class BaseNumPicView extends LinearLayout {

    public BaseNumPicView(Context context) {
        this(context, null);
    }

    public BaseNumPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Shows num, one image a digit. */
    public void parseNum(long num) {
        removeAllViews();
        String digits = String.valueOf(Math.max(num, 0));
        for (int i = 0; i < digits.length(); i++) {
            ImageView digit = new ImageView(getContext());
            updateImageView(digits.charAt(i) - '0', digit);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) params.setMarginStart(-getOverLay());
            addView(digit, params);
        }
        setContentDescription(digits);
    }

    protected abstract void updateImageView(int index, ImageView imageView);

    protected abstract int getOverLay();
}
