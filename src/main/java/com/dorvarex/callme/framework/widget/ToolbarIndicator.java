/*
 * A horizontal row of dot views, one per page of a ViewPager, that marks the current page.
 * setViewPager builds the dots from the adapter's count and registers itself as the pager's
 * listener. It then styles the pager's current page; after that, each onPageSelected swaps the
 * drawable and size of the previous dot and the new one. Sizes, spacing and both drawables come
 * from XML attributes, with dp defaults when they are absent.
 */
package com.dorvarex.callme.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.framework.R;
import com.dorvarex.callme.framework.util.DisplayUtils;
import com.dorvarex.callme.framework.util.ViewLayoutUtil;

public class ToolbarIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    /**
     * All three are pixels; margin holds the space on each side of a dot, not the gap between
     * dots.
     */
    private int indicatorSize;
    private int selectSize;
    private int margin;

    private int selectedDrawable = R.drawable.framework_bg_indicator_sel;
    private int unselectedDrawable = R.drawable.framework_bg_indicator_def;

    /**
     * Index of the dot now styled as selected, which onPageSelected resets before styling the new
     * one.
     */
    private int currentPosition = 0;

    public ToolbarIndicator(Context context) {
        super(context);
        initView(context, null);
    }


    public ToolbarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("ResourceType")
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        readAttributes(context, attrs);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray tryArray = context.obtainStyledAttributes(attrs, R.styleable.ToolbarIndicator);
            // -1 marks an attribute that is absent, replaced by a default below.
            indicatorSize = tryArray.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_size, -1);
            selectSize = tryArray.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_selectSize, -1);
            margin = tryArray.getDimensionPixelSize(R.styleable.ToolbarIndicator_ti_margin, -1);
            selectedDrawable = tryArray.getResourceId(R.styleable.ToolbarIndicator_ti_drawable, R.drawable.framework_bg_indicator_sel);
            unselectedDrawable = tryArray.getResourceId(R.styleable.ToolbarIndicator_ti_drawable_unselected, R.drawable.framework_bg_indicator_def);
            tryArray.recycle();
        }
        indicatorSize = indicatorSize == -1 ? DisplayUtils.instance.dipToPx(9.5F) : indicatorSize;
        selectSize = selectSize == -1 ? DisplayUtils.instance.dipToPx(9.5F) : selectSize;
        // A given ti_margin is halved because it is applied to both sides: 10 px becomes 5 px left
        // and 5 px right, a 10 px gap between dots. The 4.75 dp default is used unhalved, giving a
        // 9.5 dp gap.
        margin = margin == -1 ? DisplayUtils.instance.dipToPx(4.75F) : (margin / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The pager must already have an adapter, since its count is read at once. Each call adds this
     * view as a listener to the pager passed in. currentPosition is reset so onPageSelected first
     * unstyles dot 0 of the new row.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = 0;
        populateIndicators(viewPager);
        this.viewPager.addOnPageChangeListener(this);
        onPageSelected(this.viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Requests a redraw on every scroll frame.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The previous dot is restored to the unselected drawable and size before the new one is
        // styled, so selecting the same position again leaves it selected.
        View childAt = getChildAt(currentPosition);
        // 适配器为空时没有指示点
        if (childAt != null) {
            childAt.setBackgroundResource(unselectedDrawable);
            ViewLayoutUtil.setViewSize(childAt, indicatorSize, indicatorSize);
        }

        childAt = getChildAt(position);
        if (childAt != null) {
            childAt.setBackgroundResource(selectedDrawable);
            ViewLayoutUtil.setViewSize(childAt, selectSize, selectSize);
        }

        this.currentPosition = position;
    }

    private void populateIndicators(ViewPager viewPager) {
        this.removeAllViews();
        // getAdapter() must be non-null here; any existing dots were removed just above, so the
        // row always matches the current count.
        int adapterCount = viewPager.getAdapter().getCount();
        if (adapterCount <= 0) {
            return;
        }
        // The first dot starts selected, and setViewPager then restyles the dots to match the
        // pager's actual current item.
        addIndicatorDot(selectedDrawable);
        for (int i = 1; i < adapterCount; i++) {
            addIndicatorDot(unselectedDrawable);
        }
    }

    private void addIndicatorDot(@DrawableRes int drawable) {
        View indicatorDot = new View(getContext());
        indicatorDot.setBackgroundResource(drawable);
        // addView with a width and height creates LinearLayout.LayoutParams, which lets the cast
        // below succeed. Every dot starts at indicatorSize until it is selected.
        addView(indicatorDot, indicatorSize, indicatorSize);
        LinearLayout.LayoutParams lyp = (LinearLayout.LayoutParams) indicatorDot.getLayoutParams();
        lyp.leftMargin = margin;
        lyp.rightMargin = margin;
        indicatorDot.setLayoutParams(lyp);
    }
}
