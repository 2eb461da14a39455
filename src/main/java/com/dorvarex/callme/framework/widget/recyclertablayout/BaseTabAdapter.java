package com.dorvarex.callme.framework.widget.recyclertablayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a tab strip's tabs; it knows which tab is selected.
 */
public abstract class BaseTabAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
