/*
 * The view type of a position is the key of the first delegate, in key order, whose isForViewType
 * accepts the item. onCreateViewHolder inflates that delegate's layout, and onBindViewHolder hands
 * the row back to the same delegate's convert. Click listeners are attached once per created
 * holder and read the listener field only when fired, so a listener set later still takes effect.
 */
package com.dorvarex.callme.framework.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.util.SparseArray;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter whose rows come from item view delegates: each item is shown by the first
 * delegate that takes it, and a tap or long press on a row goes to the item click listener.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context context;
    protected List<T> datas;
    protected OnItemClickListener itemClickListener;
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The key is the number of delegates already held, so the first gets 0 and the next 1. A
        // key already taken through the keyed overload is replaced.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    /** Replaces the items and shows them. */
    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setDatas(List<T> datas) {
        setData(datas);
    }

    public List<T> getDatas() {
        return datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        T item = datas.get(position);
        // SparseArray iterates in ascending key order, so when two delegates both accept an item,
        // the one with the smaller key wins.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be accepted by some delegate, or laying out the list fails here.
        throw new IllegalArgumentException("No ItemViewDelegate takes the item at position " + position);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CommonViewHolder holder = CommonViewHolder.createViewHolder(context, parent, delegates.get(viewType).getItemViewLayoutId());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time, not at creation, because a recycled holder is
                // bound to different positions; it is -1 while the row is being removed.
                itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v ->
                itemClickListener != null && itemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }
}
