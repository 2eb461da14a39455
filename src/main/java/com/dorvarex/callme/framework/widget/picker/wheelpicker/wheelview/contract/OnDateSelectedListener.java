package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract;

/**
 * Told the date confirmed in a date picker; month is 1 to 12.
 */
public interface OnDateSelectedListener {
    void onItemSelected(int year, int month, int day);
}
