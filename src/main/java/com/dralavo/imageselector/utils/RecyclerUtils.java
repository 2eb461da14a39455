/*
 * Looks up the first or last visible adapter position of a RecyclerView, giving -1 when the view
 * is null or its layout manager isn't a LinearLayoutManager.
 */
package com.dralavo.imageselector.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerUtils {
    private RecyclerUtils() {
    }

    /**
     * The first visible adapter position, or -1 without a linear or grid layout manager.
     */
    public static int findFirstVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check, while staggered
        // grids get -1. An empty list also gives -1 (NO_POSITION).
        return manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : -1;
    }

    /**
     * Follows the same rules as the first-position lookup.
     */
    public static int findLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : -1;
    }
}
