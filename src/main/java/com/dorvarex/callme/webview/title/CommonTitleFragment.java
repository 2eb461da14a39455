/*
 * Fragment showing a title bar with a back button, a close button, a text or image title and an
 * optional right-side image or text button. newInstance stores whether to show the back button in
 * the arguments, and onCreateView reads that flag while inflating the layout and binding the
 * views. The title setters record the title in fields even before the view exists, and
 * onCreateView applies what was recorded, preferring an image resource over text. Clicks are
 * forwarded through listener fields, so listeners may be set or replaced at any time. The
 * visibility, enable and right-button setters touch views directly and need onCreateView to have
 * run.
 */
package com.dorvarex.callme.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.webview.R;

import tv.athena.util.FP;

public class CommonTitleFragment extends Fragment {

    private TextView titleText;
    private ImageView titleImage;
    private ImageView backButton;
    /**
     * -1 means no image title. setTitleText resets this field and setTitleImage clears
     * pendingTitle, so only the later of the two calls survives until onCreateView.
     */
    private int titleImageRes = -1;
    private boolean showBackBtn = true;
    private View.OnClickListener backListener;
    private ImageView closeButton;
    private View.OnClickListener closeListener;

    private ImageView rightImage;
    private TextView rightTitle;

    private String pendingTitle;
    private View divider;
    private ViewGroup rootLayout;
    private boolean colorLocked = false;

    public static class TitleConfig {

    }

    public static CommonTitleFragment newInstance(boolean isShowBackBtn) {
        CommonTitleFragment partition = new CommonTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn", isShowBackBtn);
        partition.setArguments(bundle);

        return partition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout_common_title, container, false);
        if (getArguments() != null) {
            // Without arguments, as when the fragment is created without newInstance, showBackBtn
            // keeps its default of true.
            showBackBtn = getArguments().getBoolean("isShowBackBtn");
        }
        titleText = view.findViewById(R.id.text_title);
        titleImage = view.findViewById(R.id.image_title);
        backButton = view.findViewById(R.id.back);
        closeButton = view.findViewById(R.id.iv_close);
        rightImage = view.findViewById(R.id.right_image);
        rightTitle = view.findViewById(R.id.right_title);
        backButton.setOnClickListener(this::onBackClick);
        closeButton.setOnClickListener(this::onCloseClick);
        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
        // The close button always starts hidden; setCloseBtnState can show it.
        closeButton.setVisibility(View.GONE);
        // Example: setTitleText("A") followed by setTitleImage with a positive id, both before
        // creation, leaves pendingTitle empty and titleImageRes positive, so the image is shown.
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!FP.empty(pendingTitle)) {
            setTitleText(pendingTitle);
        }
        divider = view.findViewById(R.id.divider);
        rootLayout = (ViewGroup) view.findViewById(R.id.root);
        return view;
    }

    /**
     * 点击返回
     */
    private void onBackClick(View view) {
        // A click with no listener set does nothing.
        if (backListener != null) {
            backListener.onClick(view);
        }
    }

    private void onCloseClick(View view) {
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }

    public void setDividerVisibility(boolean visibility) {
        if (divider == null) {
            return;
        }
    }

    public void setTitleText(String title) {
        pendingTitle = title;
        titleImageRes = -1;
        // Before the view exists, the title is only stored and is applied later by onCreateView.
        if (titleText == null || titleImage == null || colorLocked)
            return;
        titleText.setText(pendingTitle);
        titleImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (titleText == null || titleImage == null || colorLocked)
            return;
        titleText.setTextColor(color);
    }

    public void setTitleImage(@DrawableRes int resId) {
        pendingTitle = "";
        titleImageRes = resId;
        if (titleText == null || titleImage == null) return;
        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        // A resId of zero or less leaves both title views invisible, so no title is shown.
        if (resId > 0) {
            titleImage.setImageResource(titleImageRes);
        } else {
            titleImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackBtnState(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setCloseBtnState(int visibility) {
        closeButton.setVisibility(visibility);
    }

    /**
     * 设置返回按钮状态是否可用。状态1： 可用，正常显示； 状态2：按钮不可用，显示灰色效果
     */
    public void setBackBtnEnableState(boolean state) {
        // Clearing first removes the grey tint left by an earlier disable call; SRC_IN paints the
        // icon's opaque pixels #cccccc.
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

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setRightButton(TitleBarItem btn, View.OnClickListener listener) {
        if (btn == null) {
            return;
        }
        // An image URL wins over text. If both are empty, nothing changes and the right button
        // keeps its previous state and listener.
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

    public void setBackIcon(@DrawableRes int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    public void setMyBackground(@ColorInt int backgroundColor) {
        // The title views serve as the sign that the view was created. The divider takes the same
        // colour so it blends into the background.
        if (titleText == null || titleImage == null) return;
        rootLayout.setBackgroundColor(backgroundColor);
        if (divider != null) {
            divider.setBackgroundColor(backgroundColor);
        }
    }

}
