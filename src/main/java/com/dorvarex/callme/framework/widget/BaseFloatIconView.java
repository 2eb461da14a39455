/*
 * An ImageView that the user drags by touch, with an optional tap callback. On each move,
 * onTouchEvent shifts the view by the finger's change since the previous event, using layout()
 * clamped to a bounding box. On release, it copies the new position into the layout params'
 * margins so the next layout pass keeps it. The box starts as the screen size; onMeasure records
 * the parent's size, and updateBounds swaps that size in on the first touch once it is known. A
 * release farther than 5 px from the press point is treated as a drag and does not trigger the
 * click callback.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvarex.callme.framework.util.DisplayUtils;

import tv.athena.util.common.ScreenUtils;

public abstract class BaseFloatIconView extends ImageView {
    public interface FloatIconClickCallback {
        void iconOnClick();
    }
    /**
     * downX/downY hold the previous event's raw position and move along with each drag step;
     * firstX/firstY keep the press point for the tap test.
     */
    private int downX = 0;
    private int downY = 0;
    private int firstX = 0;
    private int firstY = 0;
    private int minTop = 0;
    private int minLeft = 0;
    /**
     * Screen size is the drag limit only until updateBounds replaces it with the parent's size.
     */
    private int maxBottom = ScreenUtils.getScreenHeight();
    private int maxRight = ScreenUtils.getScreenWidth();
    private ViewGroup parentView;
    private FloatIconClickCallback callback;
    private int parentWidth = 0;
    private int parentHeight = 0;
    private boolean boundsSet = false;
    /**
     * Edges at press time, recorded only under ConstraintLayout params, used on release to turn
     * the drag distance into margin changes.
     */
    private int startTop = 0;
    private int startBottom = 0;
    private int startLeft = 0;
    private int startRight = 0;

    public BaseFloatIconView(Context context) {
        super(context);
        setupClickListener(context);
    }

    public BaseFloatIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupClickListener(context);
    }

    public BaseFloatIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickListener(context);
    }

    public BaseFloatIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupClickListener(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's size may still be 0 here before it has been laid out; updateBounds then
        // keeps waiting.
        parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentWidth = parentView.getWidth();
            parentHeight = parentView.getHeight();
            parentView.getLayoutMode();
        }
    }

    /**
     * Every constructor ends here, so initView runs during superclass construction, before a
     * subclass's own field initializers have run.
     */
    private void setupClickListener(Context context) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.iconOnClick();
            }
        });
        initView();
    }

    public abstract void initView();


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateBounds(event);
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                firstX = rawX;
                firstY = rawY;
                if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    startTop = getTop();
                    startBottom = getBottom();
                    startLeft = getLeft();
                    startRight = getRight();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lyp = (ConstraintLayout.LayoutParams) getLayoutParams();
                    // Margins shift by the drag distance, e.g. pressed at top 100 and released at
                    // top 150 gives topMargin +50 and bottomMargin −50, so the constraints
                    // reproduce the dragged position.
                    lyp.topMargin = lyp.topMargin + (getTop() - startTop);
                    lyp.bottomMargin = (lyp.bottomMargin + (startBottom - getBottom()));
                    lyp.leftMargin = lyp.leftMargin + (getLeft() - startLeft);
                    lyp.rightMargin = lyp.rightMargin + (startRight - getRight());
                    setLayoutParams(lyp);
                } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lyp = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Here the margins become the absolute left and top, with the right and bottom
                    // margins zero, so the view stays pinned at its dragged corner.
                    lyp.setMargins(getLeft(), getTop(), 0, 0);
                    setLayoutParams(lyp);
                } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lyp = (LinearLayout.LayoutParams) getLayoutParams();
                    lyp.setMargins(getLeft(), getTop(), 0, 0);
                    setLayoutParams(lyp);
                }
                // A move over 5 px on either axis, e.g. firstX 100 and rawX 107, skips
                // super.onTouchEvent. The ImageView's own click handling then never sees the
                // release, so a drag does not call the callback.
                if (firstX - rawX > 5 || rawX - firstX > 5 || firstY - rawY > 5 || rawY - firstY > 5) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the previous event, not the press point, because
                // downX/downY are reset after each layout below.
                int offsetX = rawX - downX;
                int offsetY = rawY - downY;
                int newTop = getTop() + offsetY;
                int newLeft = getLeft() + offsetX;
                int newBottom = getBottom() + offsetY;
                int newRight = getRight() + offsetX;
                // Clamps keep the size: with height 100 and maxBottom 1000, a newBottom of 1020
                // becomes 1000 with newTop 900. Bottom and right are checked last, so they win
                // when the view is larger than the box.
                if (newTop <= minTop) {
                    newTop = minTop;
                    newBottom = minTop + getHeight();
                }
                if (newLeft <= minLeft) {
                    newLeft = minLeft;
                    newRight = minLeft + getWidth();
                }
                if (newBottom >= maxBottom) {
                    newBottom = maxBottom;
                    newTop = maxBottom - getHeight();
                }
                if (newRight >= maxRight) {
                    newRight = maxRight;
                    newLeft = maxRight - getWidth();
                }
                layout(newLeft, newTop, newRight, newBottom);
                downX = rawX;
                downY = rawY;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs once. Limits are in the parent's coordinates, as used by layout(). For example, with a
     * 60 px status bar minTop is 60.
     */
    public void updateBounds(MotionEvent event) {
        // Proceeds once at least one parent dimension is non-zero; afterwards boundsSet keeps the
        // limits fixed.
        if (boundsSet || (parentHeight == 0 && parentWidth == 0)) {
            return;
        }
        DisplayUtils displayUtils = DisplayUtils.instance;
        int statusBarTop = displayUtils.getStatusBarHeightReflect(getContext());
        minTop = statusBarTop;
        minLeft = 0;
        maxBottom = parentHeight;
        maxRight = parentWidth;
        boundsSet = true;
    }

    public void setIconClickCallback(FloatIconClickCallback callback) {
        this.callback = callback;
    }
}
