/*
 * Title bar view that inflates its layout into itself and offers the same title, back-button and
 * right-button controls as the fragment version, without a close button. The constructors call
 * init, which attaches the layout's children to this LinearLayout and binds the view fields. The
 * title setters store the title in fields as well as updating the views. Clicks on the back button
 * reach whichever listener was last passed to setBackListener.
 */
package com.dorvarex.callme.webview.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.webview.R;

import tv.athena.util.FP;

public class CommonTitleView extends LinearLayout {

    private TextView titleText;
    private ImageView titleImage;
    private ImageView backButton;
    private int titleImageRes = -1;
    private boolean showBackBtn = true;
    private View.OnClickListener backListener;

    private ImageView rightImage;
    private TextView rightTitle;

    private String titleString;
    private View divider;
    private ViewGroup rootLayout;
    private boolean colorLocked = false;

    public static class TitleConfig {

    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this view, and the view
        // returned is this view, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.webview_layout_common_title_extend, this);
        titleText = view.findViewById(R.id.text_title);
        titleImage = view.findViewById(R.id.image_title);
        backButton = view.findViewById(R.id.back);
        rightImage = view.findViewById(R.id.right_image);
        rightTitle = view.findViewById(R.id.right_title);
        backButton.setOnClickListener(this::onBackClick);
        // showBackBtn is still true at this point, so the back button starts visible;
        // setBackBtnState can change that.
        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!FP.empty(titleString)) {
            setTitleText(titleString);
        }
        divider = view.findViewById(R.id.divider);
        rootLayout = (ViewGroup) view.findViewById(R.id.root);
    }

    /**
     * 点击返回
     */
    private void onBackClick(View view) {
        if (backListener != null) {
            backListener.onClick(view);
        }
    }

    public void setDividerVisibility(boolean visibility) {
        if (divider == null) {
            return;
        }
    }

    public void setTitleText(String title) {
        titleString = title;
        // Setting text drops any image resource, and setTitleImage empties titleString, so the
        // title shows only whichever was set last.
        titleImageRes = -1;
        if (titleText == null || titleImage == null || colorLocked)
            return;
        titleText.setText(titleString);
        titleImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (titleText == null || titleImage == null || colorLocked)
            return;
        titleText.setTextColor(color);
    }

    public void setTitleImage(@DrawableRes int resId) {
        titleString = "";
        titleImageRes = resId;
        if (titleText == null || titleImage == null) return;
        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        // A resId of zero or less hides the image too, leaving no title visible.
        if (resId > 0) {
            titleImage.setImageResource(titleImageRes);
        } else {
            titleImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackBtnState(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * 设置返回按钮状态是否可用。状态1： 可用，正常显示； 状态2：按钮不可用，显示灰色效果
     */
    public void setBackBtnEnableState(boolean state) {
        // Clearing the filter first lets re-enabling remove the grey #cccccc tint that a disable
        // call applied with SRC_IN.
        backButton.clearColorFilter();
        if (state == true) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置返回按钮监听
     */
    public void setBackListener(View.OnClickListener listener) {
        this.backListener = listener;
    }

    public void setRightButton(TitleBarItem btn, View.OnClickListener listener) {
        if (btn == null) {
            return;
        }
        // An image URL is used in preference to text. When both are empty, the right button is
        // left as it was.
        if (!TextUtils.isEmpty(btn.imageUrl)) {
            rightTitle.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            // 显示imageUrl
            ImageLoader2.load(rightImage, btn.imageUrl);
            rightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(btn.text)) {
            rightImage.setVisibility(View.GONE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(btn.text);
            rightTitle.setTextColor(btn.textColor);
            rightTitle.setOnClickListener(listener);
        }
    }

    public void setMyBackground(@ColorInt int backgroundColor) {
        // The divider is recoloured with the background so it no longer stands out.
        if (titleText == null || titleImage == null) return;
        rootLayout.setBackgroundColor(backgroundColor);
        if (divider != null) {
            divider.setBackgroundColor(backgroundColor);
        }
    }

}
