/*
 * Receives a tap on an adapter item: its view and its position.
 */
package com.dralavo.imageselector.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
