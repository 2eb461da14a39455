/*
 * Holds one TextView per item given to setLabels, in the same order as labelDatas, so a child
 * index, a position and an index into labelDatas all name the same label. A click goes through
 * onLabelClicked, which applies the select type through setLabelSelected before the click listener
 * hears of it. setLabelSelected keeps selectLabels in step with each view's selected state.
 * onMeasure and onLayout wrap children into lines with the same gap and the same rule for starting
 * a new line.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a list of labels (TextViews) in lines, starting a new line where a label no longer fits.
 * Each label has a rounded GradientDrawable background that the text provider may tint. Labels can be
 * clicked and, unless the select type is NONE, selected.
 */
public class LabelsView extends ViewGroup {

    /**
     * NONE leaves clicks as plain clicks; with SINGLE, selecting a label by click first deselects
     * the earlier one; MULTI lets any number stay selected.
     */
    public enum SelectType { NONE, SINGLE, MULTI }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * Data of each label by position; filled only by setLabels and read back by position when the
     * selection changes.
     */
    private final List<Object> labelDatas = new ArrayList<>();
    /**
     * Positions of selected labels in the order they were selected; a deselect removes the Integer
     * value, not the index, which is why setLabelSelected boxes the position first.
     */
    private final List<Integer> selectLabels = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    private OnLabelClickListener onLabelClickListener;
    private OnLabelSelectChangeListener onLabelSelectChangeListener;
    /**
     * Pixels between labels on a line and between lines, 8 dp at this display's density.
     */
    private final int gap;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(8);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Views, data and selection are all cleared first, so a null list leaves the view empty. Each
     * label is added before the provider is asked for its text, so the provider gets a view
     * already in this layout.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        selectLabels.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final T data = labels.get(i);
            final TextView label = new TextView(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(Color.LTGRAY);
            label.setBackground(background);
            label.setTextColor(Color.BLACK);
            label.setPadding(dp(12), dp(5), dp(12), dp(5));
            labelDatas.add(data);
            addView(label);
            label.setText(provider.getLabelText(label, position, data));
            // position and data are captured per label; they match the child index because
            // setLabels replaces every label at once.
            label.setOnClickListener(v -> onLabelClicked(label, data, position));
        }
    }

    /**
     * With SINGLE, selecting a new label first deselects the one at index 0 of selectLabels, so
     * the select-change listener hears the deselect before the select. Clicking a selected label
     * deselects it in either SINGLE or MULTI. The click listener is called after any change to the
     * selection.
     */
    private void onLabelClicked(TextView label, Object data, int position) {
        if (selectType != SelectType.NONE) {
            boolean select = !label.isSelected();
            if (select && selectType == SelectType.SINGLE && !selectLabels.isEmpty()) {
                int previous = selectLabels.get(0);
                setLabelSelected((TextView) getChildAt(previous), previous, false);
            }
            setLabelSelected(label, position, select);
        }
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick(label, data, position);
        }
    }

    /**
     * The view's state and selectLabels are updated before the listener runs, so getSelectLabels
     * called from the listener already shows the change.
     */
    private void setLabelSelected(TextView label, int position, boolean select) {
        label.setSelected(select);
        if (select) {
            selectLabels.add(position);
        } else {
            selectLabels.remove(Integer.valueOf(position));
        }
        if (onLabelSelectChangeListener != null) {
            onLabelSelectChangeListener.onLabelSelectChange(label, labelDatas.get(position), select, position);
        }
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        onLabelSelectChangeListener = listener;
    }

    /** The positions of the selected labels, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        // A copy, so changes a caller makes to it do not touch the selection.
        return new ArrayList<>(selectLabels);
    }

    /**
     * Maps the selected positions to their data in selection order; the cast is unchecked, so a
     * wrong T only fails when an element is used.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> datas = new ArrayList<>();
        for (int position : selectLabels) {
            datas.add((T) labelDatas.get(position));
        }
        return datas;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width every label goes on one line. Example: available 100, gap 8,
        // three children 40 wide: 40, then 40+8+40=88, then 88+8+40=136 > 100 wraps; width 88,
        // height is first line + 8 + second line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 puts a child wider than the available width on its own line, with no
            // empty line before it.
            if (bounded && lineWidth > 0 && lineWidth + gap + childWidth > available) {
                width = Math.max(width, lineWidth);
                height += lineHeight + gap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? gap : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The widest line plus horizontal padding; resolveSize then fits it to the parent's spec.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // available is the right edge inside the padding in this view's coordinates, so it is
        // compared with x + childWidth, not with a width.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // Same test as onMeasure: only a label that is not first on its line can start a new
            // one.
            if (x > getPaddingLeft() && x + childWidth > available) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
