package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract;

/**
 * Told the item confirmed in a single picker and its index in the picker's data.
 */
public interface OnItemSelectedListener<T> {
    void onItemSelected(int index, T item);
}
