package com.dralavo.imageselector.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: each cell gets half the gap, plus the given padding, on
 * every side.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public GridItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half + edge, half + edge, half + edge, half + edge);
    }
}
