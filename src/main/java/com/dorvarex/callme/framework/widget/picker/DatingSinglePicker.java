package com.dorvarex.callme.framework.widget.picker;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.framework.widget.picker.wheelpicker.popup.BasePopup;
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one item shown at the bottom of the screen: a title, a cancel and a confirm button
 * and one wheel of the items' texts. Confirm tells the listener the item shown and closes it.
 */
public class DatingSinglePicker<T> extends BasePopup<DatingSinglePicker<T>> {
    private final List<T> data = new ArrayList<>();
    private int selectedIndex = 0;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private TextView titleTextView;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private NumberPicker wheel;

    public DatingSinglePicker(FragmentActivity activity) {
        super(activity);
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public TextView getConfirmTextView() {
        return confirmTextView;
    }

    public DatingSinglePicker<T> show() {
        return showAtBottom();
    }

    @Override
    protected View createContentView(FragmentActivity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelTextView = button(activity, "Cancel");
        titleTextView = button(activity, "");
        titleTextView.setGravity(Gravity.CENTER);
        confirmTextView = button(activity, "OK");
        bar.addView(cancelTextView);
        bar.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirmTextView);
        root.addView(bar);
        wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static TextView button(FragmentActivity activity, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected void initContentView(@NonNull View contentView) {
        String[] texts = new String[data.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(data.get(i));
        }
        if (texts.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(Math.max(0, Math.min(selectedIndex, texts.length - 1)));
        }
        cancelTextView.setOnClickListener(v -> dismiss());
        confirmTextView.setOnClickListener(v -> {
            if (onItemSelectedListener != null && !data.isEmpty()) {
                onItemSelectedListener.onItemSelected(wheel.getValue(), data.get(wheel.getValue()));
            }
            dismiss();
        });
    }
}
