/*
 * Base for a bottom or positioned popup built on PopupWindow, which subclasses fill by supplying
 * and wiring a content view. Setters record options and return the subclass type, so calls chain.
 * The first showAtLocation (directly or via showAtBottom) runs prepare, which applies the mask or
 * window dimming and then create(). Later shows reuse that window. onDismiss undoes the dimming
 * and notifies the listener. Registering with the activity lifecycle lets the popup close itself
 * when the activity is destroyed.
 */
package com.dorvarex.callme.framework.widget.picker.wheelpicker.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorvarex.callme.framework.AppResource;
import com.dorvarex.callme.framework.widget.picker.wheelpicker.popup.contract.OnApplyListener;
import com.dorvarex.callme.framework.widget.picker.wheelpicker.popup.contract.OnDismissListener;

/**
 * P is the concrete subclass, so chained setters return that type without casts at the call site.
 */
public abstract class BasePopup<P extends BasePopup> implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener, LifecycleObserver {
    /**
     * 内容视图
     */
    protected View contentView;
    protected FragmentActivity activity;
    /**
     * 遮罩视图
     */
    private View maskView;
    private PopupWindow popupWindow;

    /**
     * 显示和隐藏动画
     */
    private int animationStyle = -1;

    // 载入背景
    private Drawable background;

    // 是否可获取焦点
    private boolean focusable = true;
    // 宽度
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    // 高度
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    // 背景是否半透明显示
    private boolean dimBackground = false;

    private OnDismissListener dismissListener;
    private OnApplyListener applyListener;


    /**
     * Registration here means onAny receives ON_DESTROY; the touch interceptor routes all touches
     * through onTouch.
     */
    public BasePopup(FragmentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
        popupWindow = new PopupWindow(activity);
        popupWindow.setTouchInterceptor(this);
    }

    /**
     * 设置是否显示渐变透明效果
     *
     * @param dimBackground True为有，false反之
     * @return 建造者
     */
    public P setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return getSelf();
    }

    public P setHeight(int height) {
        this.height = height;
        return getSelf();
    }


    /**
     * 创建窗口
     *
     * @return 建造者
     */
    public P create() {
        //应用
        if (applyListener != null) applyListener.onApply();
        //设置参数
        popupWindow.setWidth(width);
        // The apply listener already ran above, so it may change options before they are copied to
        // the window.
        popupWindow.setHeight(height);
        //设置出入动画
        if (animationStyle != -1) popupWindow.setAnimationStyle(animationStyle);
        //背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取焦点
        popupWindow.setFocusable(focusable);
        //销毁事件
        popupWindow.setOnDismissListener(this);
        //获取布局
        contentView = createContentView(activity);
        //设置布局背景
        if (background != null) contentView.setBackground(background);
        //设置布局
        popupWindow.setContentView(contentView);
        // Runs after setContentView, so subclasses can find child views and attach listeners on a
        // view the window already holds.
        initContentView(contentView);
        return getSelf();
    }

    private void prepare() {
        // A content view already set means create() has run. The popup is built once, and later
        // shows reuse it; only the mask or dimming below is applied again.
        boolean created = popupWindow.getContentView() != null;
        // A mask view takes priority: when one exists, the window alpha is never dimmed.
        // Otherwise, with dimBackground, the whole activity window drops to 0.3 opacity until
        // onDismiss restores 1.
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        } else if (dimBackground) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.3f;
            activity.getWindow().setAttributes(params);
        }
        // Because prepare runs before create, the first show already dims using the dimBackground
        // value set by showAtBottom.
        if (!created) create();
    }

    public P showAtBottom() {
        setDimBackground(true);
        // While animationStyle stays -1, create() does not replace this slide style.
        popupWindow.setAnimationStyle(AppResource.style.wheelpicker_picker_bottom_anim);
        // The activity's android.R.id.content root serves as the anchor, so no caller view is
        // needed.
        return showAtLocation(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    public P showAtBottom(View parent) {
        setDimBackground(true);
        popupWindow.setAnimationStyle(AppResource.style.wheelpicker_picker_bottom_anim);
        return showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public P showAtLocation(View parent, int gravity, int x, int y) {
        //如果弹框已经显示
        if (popupWindow.isShowing()) return getSelf();
        //准备
        prepare();
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
            contentView.bringToFront();
        } catch (Throwable throwable) {
            // A failed show still runs onDismiss, so dimming is restored and the dismiss listener
            // fires even though nothing appeared.
            Log.w("BasePopup", "showAtLocation failed", throwable);
            onDismiss();
        }
        return getSelf();
    }

    public void dismiss() {
        // Calling this on a hidden popup does nothing.
        if (!popupWindow.isShowing()) return;
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_OUTSIDE is a touch outside the popup; returning true consumes it after closing.
        // Other touches return false and reach the content normally.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Mirrors prepare: restores either the mask or the alpha, whichever was changed.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        } else if (dimBackground) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
        if (dismissListener != null) dismissListener.onDismiss();
    }

    /**
     * 创建布局
     *
     * @param activity 活动
     * @return 布局
     */
    protected abstract View createContentView(FragmentActivity activity);

    /**
     * 初始化布局
     */
    protected abstract void initContentView(@NonNull View contentView);

    @SuppressWarnings("unchecked")
    protected P getSelf() {
        // This cast only holds when a subclass passes its own type as P.
        return (P) this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // On destroy, the observer is removed so the activity lifecycle no longer refers to this
        // popup, and an open popup is closed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            activity.getLifecycle().removeObserver(this);
            dismiss();
        }
    }
}
