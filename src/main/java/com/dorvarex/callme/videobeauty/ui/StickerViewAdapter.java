/*
 * Feeds a RecyclerView of AR sticker thumbnails with one highlighted row, drawing each item's
 * download state the same way the filter list does, but with no empty-slot case. bindData copies
 * the given list and finds the chosen item in it. onItemDataChanged redraws a single row when an
 * item's state changes. A click moves the highlight through the RecyclerView given to the
 * constructor and then calls the listener set by setItemClickListener. selectedPosition is shared
 * by binding and clicking, so it must stay a valid index into items.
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

import tv.athena.klog.api.KLog;

class StickerViewAdapter extends RecyclerView.Adapter {

    public interface ArStickerItemClickListener {
        void onItemClick(View view, int position, BeautyFileInfo arInfo);
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;
        ProgressBar progressBar;

        public StickerHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ar_sticker_image);
            downloadIcon = view.findViewById(R.id.live_icon_down);
            progressBar = view.findViewById(R.id.live_icon_progress);
        }
    }

    public static class ArStickerItemDecoration extends RecyclerView.ItemDecoration {

        int offset;

        public ArStickerItemDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Insets each item by offset on both its left and top, so items are spaced along both
            // axes of the list.
            outRect.left = offset;
            outRect.top = offset;
        }
    }


    /**
     * Starts at 0 and keeps its old value through any bindData call that does not find the chosen
     * item.
     */
    private int selectedPosition = 0;
    private List<BeautyFileInfo> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private ArStickerItemClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((StickerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StickerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    public void bindData(List<BeautyFileInfo> filterList, BeautyFileInfo chosenFilterInfo) {
        // The adapter clears and refills its own list, so later changes to the caller's list do
        // not show until the next bindData. A null list leaves the adapter empty.
        items.clear();
        if (filterList != null) {
            items.addAll(filterList);
        }
        KLog.i("StickerViewAdapter", "bindData2Adapter-> size=" + items.size() + " hasChosen=" + (chosenFilterInfo != null));
        for (int i = 0; i < this.items.size(); i++) {
            // Uses identity, so only the very same object as chosenFilterInfo is selected, not an
            // equal copy. If nothing matches, or chosenFilterInfo is null, selectedPosition keeps
            // its old value, which may be past the new size; in that case no row appears selected.
            if (this.items.get(i) == chosenFilterInfo) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void onItemDataChanged(BeautyFileInfo info) {
        // info must be non-null because its name is read for the log.
        KLog.i("StickerViewAdapter", "notifyItemDataChanged-> " + info.name + " state=" + info.state);
        for (int i = 0; i < this.items.size(); i++) {
            BeautyFileInfo fInfo = this.items.get(i);
            // Unlike bindData, this matches by equals, and only the first equal item is redrawn.
            if (fInfo.equals(info)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Clicks read this field when they happen, so the listener can be set or replaced at any time.
     * A null listener just skips the callback.
     */
    public void setItemClickListener(ArStickerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @NonNull
    public StickerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videobeauty_sticker_item,parent,false));
    }

    public void bindHolder(@NonNull StickerHolder holder, int position) {
        // Every item is drawn, including items with a null name.
        final BeautyFileInfo arInfo = items.get(position);
        holder.thumbnail.setVisibility(View.VISIBLE);
        // The item with id -1 gets the built-in no-filter image and no download indicators. Other
        // items load their thumbUrl.
        if (arInfo.id == -1) {
            holder.thumbnail.setImageResource(R.drawable.videobeauty_ic_no_filter);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            ImageLoader2.load(holder.thumbnail, arInfo.thumbUrl);
            // DONE shows no indicator, DOWNLAODING shows only the progress bar, and any other
            // state shows only the download icon.
            if (arInfo.state == BeautyFileInfo.FileState.DONE) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (arInfo.state == BeautyFileInfo.FileState.DOWNLAODING) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        setItemSelected(holder, selectedPosition == position);
        // The handler uses the position captured at bind time, so a row that moves without being
        // rebound reports its old index.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(position, holder, arInfo, v);
        });
    }

    private void onItemClicked(int position, StickerHolder holder, BeautyFileInfo arInfo, View view) {
        // If the previously selected row is off screen, no holder is found here; bindHolder gives
        // that row its unselected look when it comes back.
        if (selectedPosition != position) {
            RecyclerView.ViewHolder tmpHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (tmpHolder != null) {
                setItemSelected((StickerHolder) tmpHolder, false);
            }
        }
        // The selection moves before the listener runs, so the callback already sees the new
        // highlight applied.
        selectedPosition = position;
        setItemSelected(holder, true);
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position,arInfo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setItemSelected(StickerHolder holder, boolean isSelected) {
        if (holder != null) {
            holder.itemView.setSelected(isSelected);
            // The selected thumbnail is drawn at full opacity and the rest are dimmed to 0.7.
            holder.thumbnail.setAlpha(isSelected ? 1.0f : 0.7f);
        }
    }

}
