// Stand-in for the LabelsView library (com.github.donkingliang:LabelsView, not served): a view
// that lays out one text label per item in rows, wrapping as a line fills, and keeps which labels
// are selected (none, one or many), telling its listener of each change.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    /**
     * Unlike the library's SelectType, this stub has no SINGLE_IRREVOCABLY, the single mode in
     * which the selected label can't be clicked off.
     */
    public enum SelectType { NONE, SINGLE, MULTI }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private final List<Object> labelDatas = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    private OnLabelSelectChangeListener selectChangeListener;
    private final int spacing;

    public LabelsView(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores the attributes in attrs, so the spacing between labels and between lines
     * is always 8dp; the library reads its margins, padding, colors and select type from them.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setSelectType(SelectType type) {
        selectType = type;
        clearAllSelect();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        selected.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            label.setText(provider.getLabelText(label, i, data));
            labelDatas.add(data);
            label.setOnClickListener(v -> toggle(position));
            addView(label);
            paint(label, false);
        }
    }

    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> datas = new ArrayList<>();
        for (int position : selected) datas.add((T) labelDatas.get(position));
        return datas;
    }

    public void clearAllSelect() {
        for (int position : new ArrayList<>(selected)) setSelected(position, false);
    }

    private void toggle(int position) {
        if (selectType == SelectType.NONE) return;
        boolean select = !selected.contains(position);
        if (select && selectType == SelectType.SINGLE) clearAllSelect();
        setSelected(position, select);
    }

    private void setSelected(int position, boolean select) {
        if (select) selected.add(position);
        else selected.remove(Integer.valueOf(position));
        TextView label = (TextView) getChildAt(position);
        paint(label, select);
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, labelDatas.get(position), select, position);
        }
    }

    private void paint(TextView label, boolean select) {
        label.setSelected(select);
        // Colors are fixed in this stub, whereas the library takes them from its text color and
        // background attributes.
        label.setBackgroundColor(select ? Color.parseColor("#FFFF4F6A") : Color.parseColor("#FFEDEDED"));
        label.setTextColor(select ? Color.WHITE : Color.parseColor("#FF1A1A1A"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
