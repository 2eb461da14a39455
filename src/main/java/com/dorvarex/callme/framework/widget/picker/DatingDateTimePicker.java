/*
 * Keeps the range and the selected date as Calendars holding only a day until the view is set up.
 * initContentView uses the wheels createContentView makes, so it must run after it; it clamps the
 * selection into the range, sets the wheels and wires the wheels and buttons. updateRanges narrows
 * the month and day wheels whenever the year or month wheel changes, so only dates in the range
 * and real days of a month can be picked.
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
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener;

import java.util.Calendar;

/**
 * A date picker shown at the bottom of the screen: year, month and day wheels within a range, a
 * cancel and a confirm button. Confirm tells the listener the date shown and closes it.
 */
public class DatingDateTimePicker extends BasePopup<DatingDateTimePicker> {
    /**
     * The default range; built by dateOf, so before and after compare whole days only.
     */
    private Calendar minDate = dateOf(1900, Calendar.JANUARY, 1);
    private Calendar maxDate = dateOf(2100, Calendar.DECEMBER, 31);
    private Calendar selected = Calendar.getInstance();
    private OnDateSelectedListener onDateSelectedListener;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatingDateTimePicker(FragmentActivity activity) {
        super(activity);
    }

    /**
     * clear() before set zeroes the time fields that getInstance would fill with the current time;
     * month is 0-based.
     */
    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public void setDefaultDate(Calendar date) {
        setSelectedItem(date);
    }

    /**
     * Only year, month and day are kept; the date is clamped into the range only when the view is
     * set up.
     */
    public void setSelectedItem(Calendar date) {
        selected = dateOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void setMaxDate(Calendar date) {
        maxDate = dateOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets both ends of the range; the end goes through setMaxDate.
     */
    public void setDateRangeStart(Calendar start, Calendar end) {
        minDate = dateOf(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        setMaxDate(end);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public TextView getConfirmTextView() {
        return confirmTextView;
    }

    public DatingDateTimePicker show() {
        return showAtBottom();
    }

    public DatingDateTimePicker show(View parent) {
        return showAtBottom(parent);
    }

    @Override
    protected View createContentView(FragmentActivity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelTextView = button(activity, "Cancel");
        confirmTextView = button(activity, "OK");
        View gap = new View(activity);
        bar.addView(cancelTextView);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirmTextView);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(activity);
        yearWheel = new NumberPicker(activity);
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        // FOCUS_BLOCK_DESCENDANTS keeps each NumberPicker's text field from taking focus, so its
        // value changes only by scrolling.
        for (NumberPicker wheel : new NumberPicker[]{yearWheel, monthWheel, dayWheel}) {
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels);
        return root;
    }

    /** A bar button of the bottom pickers: black text with 12 dp padding. */
    static TextView button(FragmentActivity activity, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected void initContentView(@NonNull View contentView) {
        // The clamp copies the range ends, so selected never shares a Calendar with them.
        if (selected.before(minDate)) selected = (Calendar) minDate.clone();
        if (selected.after(maxDate)) selected = (Calendar) maxDate.clone();
        yearWheel.setMinValue(minDate.get(Calendar.YEAR));
        yearWheel.setMaxValue(maxDate.get(Calendar.YEAR));
        yearWheel.setValue(selected.get(Calendar.YEAR));
        // updateRanges runs again after the month is set, since the day range depends on it.
        // Example: range 2000-03-15 to 2024-06-10 and selected 2000-02-01 clamp to 2000-03-15;
        // year 2000 gives months 3 to 12, month 3 gives days 15 to 31, then day 15.
        monthWheel.setValue(1);
        dayWheel.setValue(1);
        updateRanges();
        monthWheel.setValue(selected.get(Calendar.MONTH) + 1);
        updateRanges();
        dayWheel.setValue(selected.get(Calendar.DAY_OF_MONTH));
        // Only year and month are listened to, as the day wheel's range does not depend on the
        // day. A shrunk range pulls the value in, so day 31 becomes 30 on moving to April.
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> updateRanges();
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        cancelTextView.setOnClickListener(v -> dismiss());
        confirmTextView.setOnClickListener(v -> {
            if (onDateSelectedListener != null) {
                // The month reaches the listener as shown on the wheel, 1 to 12, not as Calendar's
                // 0-based value.
                onDateSelectedListener.onItemSelected(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
            }
            dismiss();
        });
    }

    /** Limits the month wheel to the range in the year shown, and the day wheel to the month shown. */
    private void updateRanges() {
        // Month limits follow the range only in its first and last year, and day limits only in
        // its first and last month; otherwise days run from 1 to the month's length. Example: with
        // a maximum of 2024-06-10, year 2024 and month 6 give days 1 to 10.
        int year = yearWheel.getValue();
        boolean firstYear = year == minDate.get(Calendar.YEAR);
        boolean lastYear = year == maxDate.get(Calendar.YEAR);
        monthWheel.setMinValue(firstYear ? minDate.get(Calendar.MONTH) + 1 : 1);
        monthWheel.setMaxValue(lastYear ? maxDate.get(Calendar.MONTH) + 1 : 12);
        int month = monthWheel.getValue();
        // Day 1 of the month shown, whose getActualMaximum gives that month's length, such as 29
        // for February 2024.
        Calendar first = dateOf(year, month - 1, 1);
        boolean firstMonth = firstYear && month == minDate.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && month == maxDate.get(Calendar.MONTH) + 1;
        dayWheel.setMinValue(firstMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        dayWheel.setMaxValue(lastMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
