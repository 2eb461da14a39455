/*
 * Feeds a RecyclerView of filter thumbnails, where each row shows the item's thumbnail and a
 * download icon or a progress bar according to its download state, and one row is highlighted as
 * selected. bindData replaces the list and picks the selected index. onBindViewHolder draws a row
 * from that index and attaches a click handler. A click moves the highlight from the old row to
 * the clicked one and then reports the item to the listener given at construction. The
 * RecyclerView passed in must be the one this adapter serves, because it is used to find the old
 * selected row's holder.
 */
package com.dorvarex.callme.videobeauty.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.videobeauty.R;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表的Adapter
 */
class FilterViewAdapter extends RecyclerView.Adapter {

    /**
     * Called after the highlight has already moved, with the clicked row's view, its adapter
     * position and its item.
     */
    public interface FilterItemClickListener {
        void onItemClick(View view, int position, BeautyFileInfo filterInfo);
    }

    static class FilterStickerHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;
        ProgressBar progressBar;

        public FilterStickerHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ar_sticker_image);
            downloadIcon = view.findViewById(R.id.live_icon_down);
            progressBar = view.findViewById(R.id.live_icon_progress);
        }
    }

    public static class FilterItemDecoration extends RecyclerView.ItemDecoration{
        int offset;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds offset pixels on the left of each item and nothing on the other sides. offset
            // is a package-visible field that starts at 0.
            outRect.left = offset;
        }
    }

    private List<BeautyFileInfo> items;
    private RecyclerView recyclerView;
    private FilterItemClickListener clickListener;
    /**
     * Index into items of the highlighted row. bindHolder reads it and onItemClicked moves it.
     */
    private int selectedPosition;

    FilterViewAdapter(RecyclerView recyclerView, FilterItemClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
    }

    /**
     * Shows the list as given, with the chosen filter selected (the first item when none is).
     */
    void bindData(List<BeautyFileInfo> items, BeautyFileInfo chosenFilter) {
        // The caller's list object itself is kept, not a copy, so later changes to it show up in
        // getItemCount and the next bind.
        this.items = items;
        // indexOf matches by equals. A null or absent chosenFilter gives -1, which max turns into
        // 0: a chosen item at index 3 selects 3, and a missing one selects 0.
        selectedPosition = Math.max(items.indexOf(chosenFilter), 0);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterStickerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public FilterStickerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterStickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videobeauty_sticker_item,parent,false));
    }

    public void bindHolder(@NonNull FilterStickerHolder holder, int position) {
        final BeautyFileInfo filterInfo = items.get(position);
        // A null name marks an empty slot: the row stays in the list but shows nothing and takes
        // no clicks.
        if (filterInfo.name != null) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            // The item with id -1 is the no-filter entry, so it gets a fixed drawable and no
            // download indicators.
            if (filterInfo.id == -1) {
                holder.thumbnail.setImageResource(R.drawable.videobeauty_ic_no_filter);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                ImageLoader2.load(holder.thumbnail, filterInfo.thumbUrl);
                // DONE hides both indicators, DOWNLAODING shows only the progress bar, and any
                // other state shows only the download icon.
                if (filterInfo.state == BeautyFileInfo.FileState.DONE) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (filterInfo.state == BeautyFileInfo.FileState.DOWNLAODING) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            // Set on every bind because a recycled holder keeps the selected state and alpha of
            // the row it last showed.
            setItemSelected(holder, selectedPosition == position);
            // The handler keeps the position and item from this bind. Binding the holder again
            // replaces it, or removes it for an empty slot.
            holder.itemView.setOnClickListener(v -> {
                onItemClicked(position, holder, filterInfo, v);
            });
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }
    private void onItemClicked(int position, FilterStickerHolder holder, BeautyFileInfo filterInfo, View view) {
        // The old row's holder is null when that row is not laid out. That row then gets the
        // unselected look when it is next bound, because bindHolder compares against
        // selectedPosition.
        if (selectedPosition != position) {
            RecyclerView.ViewHolder tmpHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (tmpHolder != null) {
                setItemSelected((FilterStickerHolder) tmpHolder, false);
            }
        }
        selectedPosition = position;
        setItemSelected(holder, true);
        // The listener fires even when the clicked row was already selected.
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position,filterInfo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setItemSelected(FilterStickerHolder holder, boolean isSelected) {
        if (holder != null) {
            holder.itemView.setSelected(isSelected);
            // The selected thumbnail is drawn fully opaque and the others at 0.7 alpha.
            holder.thumbnail.setAlpha(isSelected ? 1.0f : 0.7f);
        }
    }

}
