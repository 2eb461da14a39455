/*
 * Base for public screen rows: it keeps the Context passed in for subclasses, and leaves bind,
 * which fills the row from one item, abstract.
 */
package com.selnovel.live.publicscreen.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A public screen row: shows one chat item. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void bind(T item);
}
