/*
 * Supplies BaseNumPicView with the digit images and overlap for one style of picture number.
 * updateImageView maps a digit from 0 to 9 to its img_N_s drawable from GiftResources, and
 * getOverLay returns the overlap that ScreenUtils.dp2px gives for 3 dp.
 */
package com.selnovel.live.gift.streamlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnovel.live.gift.GiftResources;
import com.yy.simpleui.common.BaseNumPicView;

import tv.athena.live.utils.ScreenUtils;

public class WhiteNumPicView extends BaseNumPicView {
    /**
     * These are the three standard View constructors; each one forwards to the base class so the
     * view can be built in code or inflated from XML with attributes and a default style.
     */
    public WhiteNumPicView(Context context) {
        super(context);
    }

    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteNumPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateImageView(int index, ImageView imageView) {
        // The index is treated as one digit; a value outside 0 to 9 matches no case and leaves the
        // ImageView's current image in place.
        switch (index) {
            case 1:
                imageView.setImageResource(GiftResources.drawable.img_1_s);
                break;
            case 2:
                imageView.setImageResource(GiftResources.drawable.img_2_s);
                break;
            case 3:
                imageView.setImageResource(GiftResources.drawable.img_3_s);
                break;
            case 4:
                imageView.setImageResource(GiftResources.drawable.img_4_s);
                break;
            case 5:
                imageView.setImageResource(GiftResources.drawable.img_5_s);
                break;
            case 6:
                imageView.setImageResource(GiftResources.drawable.img_6_s);
                break;
            case 7:
                imageView.setImageResource(GiftResources.drawable.img_7_s);
                break;
            case 8:
                imageView.setImageResource(GiftResources.drawable.img_8_s);
                break;
            case 9:
                imageView.setImageResource(GiftResources.drawable.img_9_s);
                break;
            // Case 0 has no break, but it falls only into default, which just breaks, so the
            // effect is the same as a break.
            case 0:
                imageView.setImageResource(GiftResources.drawable.img_0_s);
            default:
                break;
        }
    }

    @Override
    protected int getOverLay() {
        // The overlap is the pixel value that ScreenUtils.dp2px gives for 3 dp, worked out again
        // on each call.
        int dp = ScreenUtils.dp2px(3);
        return dp;
    }
}
