/*
 * Base RecyclerView adapter that keeps its own item list and binds each position by handing that
 * item to a typed view holder. It forwards row clicks to an optional listener together with the
 * row position. Subclasses create the holders, and setData replaces the list contents and
 * refreshes every row.
 */
package com.dorvarex.callme.framework.platform;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdapter<D, BVH extends BaseAdapter.BaseViewHolder<D>> extends RecyclerView.Adapter {


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    /**
     * Created in the constructor. setData copies into this list rather than replacing the
     * reference.
     */
    protected List<D> data;
    protected OnItemClickListener onItemClickListener;

    public BaseAdapter(Context context) {
        this.data = new LinkedList<>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Copies the given items, so later changes to the caller's list don't show up here. The
     * argument must be non-null because addAll reads it.
     */
    public void setData(List<D> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, final int position) {
        // The lambda captures the position bound here and reads onItemClickListener only at click
        // time, so a listener set after binding still receives clicks.
        holderBase.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
        ((BVH) holderBase).bindData(data.get(position));
    }

    private void dispatchItemClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    public static abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindData(D data);
    }
}
