package com.dorvarex.callme.framework.commonadapter;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it fills a
 * row from an item.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CommonViewHolder holder, T t, int position);
}
