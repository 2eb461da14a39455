/*
 * onBindViewHolder sets a click listener on each bound row, then casts the holder to
 * BaseViewHolder and passes it to bindItem, which by default lets the holder bind itself. VH must
 * therefore be a BaseViewHolder, or binding throws ClassCastException. A null list counts as zero
 * rows.
 */
package com.dorvarex.callme.framework.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses make each row's holder and bind it, and a tap
 * on a row goes to the item click listener with the row's item.
 */
public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    /**
     * A raw List, so items reach getItem and the click listener as Object.
     */
    protected List dataList;
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item);
    }

    public BaseRecycleAdapter(Context context, List list) {
        this.context = context;
        this.dataList = list;
    }

    public BaseRecycleAdapter(Context context) {
        this(context, new ArrayList());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it was bound, so a row
                // moved after binding still reports its current item; NO_POSITION means the row is
                // leaving the list.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, getItem(pos));
                }
            }
        });
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);
}
