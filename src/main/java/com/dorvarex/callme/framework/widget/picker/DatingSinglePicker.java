/*
 * Shows a bottom popup with a cancel, title and confirm bar over a NumberPicker of the items'
 * String.valueOf texts. setData, setSelectedIndex and the listener setter only store values;
 * initContentView copies them into the wheel and wires the buttons, and nothing refreshes the
 * wheel afterwards. Confirm passes the wheel's value as an index into items, with that item, then
 * dismisses; cancel only dismisses.
 */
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
 * A picker of one item shown at the bottom of the screen: a wheel of the items' texts, a title,
 * a cancel and a confirm button. Confirm tells the listener the item shown and closes it.
 */
public class DatingSinglePicker<T> extends BasePopup<DatingSinglePicker<T>> {
    /**
     * Its order is the wheel's row order, so a confirmed wheel value indexes straight into it.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Not checked here; initContentView clamps it, so 5 with three items shows the third row and
     * -1 shows the first.
     */
    private int selectedIndex = 0;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private TextView cancelTextView;
    private TextView titleTextView;
    private TextView confirmTextView;
    private NumberPicker wheel;

    public DatingSinglePicker(FragmentActivity activity) {
        super(activity);
    }

    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    /**
     * The three text views are null until createContentView has run.
     */
    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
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
        cancelTextView = DatingDateTimePicker.button(activity, "Cancel");
        titleTextView = DatingDateTimePicker.button(activity, "");
        titleTextView.setGravity(Gravity.CENTER);
        confirmTextView = DatingDateTimePicker.button(activity, "OK");
        bar.addView(cancelTextView);
        // Width 0 with weight 1 gives the title all the space left between the two buttons.
        bar.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirmTextView);
        root.addView(bar);
        wheel = new NumberPicker(activity);
        // Keeps the NumberPicker's inner text field from taking focus, so the wheel only scrolls
        // and no keyboard opens.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);
        return root;
    }

    @Override
    protected void initContentView(@NonNull View contentView) {
        // At least one row: an empty list yields a single blank entry, so min 0 and max 0 still
        // have a value to show; with items the loop overwrites texts[0].
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(texts);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, texts.length - 1)));
        cancelTextView.setOnClickListener(v -> dismiss());
        confirmTextView.setOnClickListener(v -> {
            // With no items the blank row maps to nothing, so the listener is skipped but the
            // popup still closes.
            if (onItemSelectedListener != null && !items.isEmpty()) {
                onItemSelectedListener.onItemSelected(wheel.getValue(), items.get(wheel.getValue()));
            }
            dismiss();
        });
    }
}
