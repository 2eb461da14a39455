package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract;

/**
 * Told the item confirmed in a single-item picker and its index.
 */
public interface OnItemSelectedListener<T> {
    void onItemSelected(int index, T item);
}
