package com.dorvarex.callme.framework.widget.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseRecycleAdapter: the adapter hands it the position of the row to show.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
    }

    public void bindItem(int position) {
    }
}
