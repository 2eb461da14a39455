/*
 * Lists media folders with a cover, name and item count, and marks one folder as selected.
 * setFolders copies the list and finds the selected folder by equals, falling back to index 0.
 * setSelectedFolder moves the mark. A click only reports the bound position to the
 * ItemClickListener and does not change the mark itself. getSelectedFolder reads the marked index
 * back.
 */
package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.ImageLoader;
import com.dralavo.imageselector.ImageSelectorRes.DrawableRes;
import com.dralavo.imageselector.ImageSelectorRes.IdRes;
import com.dralavo.imageselector.ImageSelectorRes.LayoutRes;
import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceFolderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;

    private ItemClickListener itemClickListener;

    private List<LocalResourceFolder> folders = new ArrayList<>();
    /**
     * Because indexOfFolder returns 0 when nothing matches, the first folder is marked when the
     * selection is null or absent. getSelectedFolder is null only for an empty list.
     */
    private int selectedIndex = 0;
    private ImageLoader imageLoader;

    public ResourceFolderAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * The list must be refilled before indexOfFolder runs, because that method searches
     * this.folders. The copy keeps later changes to the caller's list out of the adapter.
     */
    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selected) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        selectedIndex = indexOfFolder(selected);
        notifyDataSetChanged();
    }

    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedIndex = indexOfFolder(folder);
        // A full notify redraws both the old and the new marked rows.
        notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // This range check also covers an empty list, where the index is still 0.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            return getFolder(selectedIndex);
        }
        return null;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public LocalResourceFolder getFolder(int position) {
        return folders.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((FolderViewHolder) holder, position);
    }

    @NonNull
    public FolderViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View folderItemView = inflater.inflate(LayoutRes.rs_item_folder, parent, false);
        return new FolderViewHolder(folderItemView);
    }

    public void bindItemView(@NonNull FolderViewHolder holder, int position) {
        holder.itemView.setTag(IdRes.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = getFolder(position);
        holder.nameView.setText(folder.getName());
        //noinspection ConstantConditions
        holder.countView.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        imageLoader.displayImage(
                context,
                folder.getCoverPath(),
                holder.coverView,
                DrawableRes.rs_img_placeholder);
        if (selectedIndex == position) {
            holder.selectedTagView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so rows don't shift when the mark
            // moves.
            holder.selectedTagView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 0, not -1, when there is no match, so callers never see a "none" index.
     */
    private int indexOfFolder(LocalResourceFolder folder) {
        int count = getItemCount();
        if (folder != null && count > 0) {
            for (int i = 0; i < count; i++) {
                if (folder.equals(folders.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag(IdRes.base_view_holder_position);
        if (pos != null && itemClickListener != null) {
            itemClickListener.onItemClick(v, pos);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView coverView;
        TextView countView;
        ImageView selectedTagView;

        FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.folder_name_tv);
            coverView = itemView.findViewById(IdRes.folder_cover);
            countView = itemView.findViewById(IdRes.image_num_tv);
            selectedTagView = itemView.findViewById(IdRes.selected_tag);
            // This plain tag is a different slot from the keyed position tag set in bindItemView,
            // so neither overwrites the other.
            itemView.setTag(this);
        }
    }
}
