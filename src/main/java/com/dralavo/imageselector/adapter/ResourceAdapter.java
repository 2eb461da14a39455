/*
 * Shows a grid of local photos and videos and keeps an ordered selection with numbered badges.
 * setResources drops whatever a filter's isVisibility rejects. At bind time, items that fail
 * isEnable, or that are unselected once the cap is reached, are masked and disabled. A click
 * passes the bound position to the ItemClickListener, and the caller then typically calls
 * toggleSelection. toggleSelection restyles only the on-screen rows when setRecyclerView has been
 * given a laid-out list, and rebinds everything otherwise.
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
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.utils.FormatUtils;
import com.dralavo.imageselector.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Order matters: an item's badge number is its index here plus one. Membership uses
     * LocalResource.equals through contains, indexOf and remove, while isPositionSelected compares
     * paths. getSelectedResources returns this same list, not a copy.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    private List<LocalResource> displayedResources = new ArrayList<>();
    /**
     * Cap on the selection, 9 by default; updateSelectState masks and disables unselected items
     * once the size reaches it.
     */
    private int maxSelectable = 9;

    private ItemClickListener clickListener;
    /**
     * Used only by refreshVisibleItems. While it is null or not yet laid out, that method returns
     * false, either through its checks or its catch, and toggles fall back to
     * notifyDataSetChanged.
     */
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;
    private List<SelectableFilter> filters;
    private boolean showCheckBox;

    public ResourceAdapter(
            @NonNull Context context,
            @NonNull ImageLoader imageLoader,
            @Nullable List<LocalResource> initSelectedResources,
            @Nullable List<SelectableFilter> filters,
            boolean showCheckBox) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.showCheckBox = showCheckBox;
        // The initial items are copied into this adapter's own list, so later toggles do not touch
        // the caller's list.
        if (initSelectedResources != null && initSelectedResources.size() > 0) {
            selectedResources.addAll(initSelectedResources);
        }
    }

    public void setMaxSelectable(int max) {
        this.maxSelectable = max;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rebuilds the displayed list, keeping a resource only if every filter's isVisibility accepts
     * it. Hidden items vanish entirely, unlike isEnable failures, which stay visible but masked.
     * Null or empty input empties the grid, and the selection is left as it is.
     */
    public void setResources(List<LocalResource> resources) {
        displayedResources.clear();
        if (resources != null && resources.size() > 0) {
            for (LocalResource resource : resources) {
                boolean visibility = true;
                for (int i = 0; filters != null && i < filters.size(); i++) {
                    if (!filters.get(i).isVisibility(resource)) {
                        visibility = false;
                        break;
                    }
                }

                if (visibility) {
                    displayedResources.add(resource);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<LocalResource> getSelectedResources() {
        return selectedResources;
    }

    /**
     * Appends or removes without checking the cap. Removing the first of three selected items
     * shifts the other badges from 2 and 3 to 1 and 2, which is why every visible row is restyled
     * next.
     */
    public void toggleSelection(LocalResource res) {
        if (selectedResources.contains(res)) {
            selectedResources.remove(res);
        } else {
            selectedResources.add(res);
        }
        boolean ok = refreshVisibleItems();
        if (!ok) {
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by path rather than equals, so a different LocalResource object with the same path
     * counts as selected. An out-of-range position or a null path gives false.
     */
    public boolean isPositionSelected(int position) {
        if (position >= 0 && position < getItemCount()) {
            if (getResource(position) == null) {
                return false;
            }
            String path = this.getResource(position).path;
            if (path == null) {
                return false;
            }
            for (LocalResource resource : selectedResources) {
                if (path.equals(resource.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LocalResource getResource(int position) {
        return this.displayedResources.get(position);
    }

    @Override
    public int getItemCount() {
        // Item counts and positions refer to the filtered list, not to the list passed to
        // setResources.
        return this.displayedResources == null ? 0 : this.displayedResources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the resource's own type: TYPE_PIC gets the photo layout, and any other
        // value gets the video layout.
        return this.getResource(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemViewHolder only returns PhotoViewHolder or
        // VideoViewHolder.
        bindItemView((BaseViewHolder2) holder, position);
    }

    @NonNull
    public BaseViewHolder2 createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //类型1为图片，其余按视频处理
        if (viewType != LocalResource.TYPE_PIC) {
            View videoItemView = inflater.inflate(LayoutRes.rs_item_video, parent, false);
            return new VideoViewHolder(videoItemView);
        }
        View photoItemView = inflater.inflate(LayoutRes.rs_item_pic, parent, false);
        return new PhotoViewHolder(photoItemView);
    }

    public void bindItemView(@NonNull BaseViewHolder2 holder, int position) {
        LocalResource item = getResource(position);
        // The position is stored under a keyed tag so that this one shared listener can tell which
        // item was clicked.
        holder.itemView.setTag(IdRes.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            //显示右上角勾选
            if (showCheckBox) {
                vh.checkView.setVisibility(View.VISIBLE);
                updateSelectTag(position, vh.checkView);
            } else {
                vh.checkView.setVisibility(View.GONE);
            }
            //不满足过滤条件时显示遮罩
            vh.maskView.setVisibility(passesFilters(item) ? View.GONE : View.VISIBLE);
            if (this.imageLoader != null) {
                imageLoader.displayImage(
                        context,
                        item.path,
                        vh.thumbnailView,
                        DrawableRes.rs_img_placeholder);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            if (showCheckBox) {
                vh.checkView.setVisibility(View.VISIBLE);
                updateSelectTag(position, vh.checkView);
            } else {
                vh.checkView.setVisibility(View.GONE);
            }
            vh.lengthView.setText(FormatUtils.formatFileSize(item.fileLength));
            vh.durationView.setText(FormatUtils.formatDuration(item.durationMs));
            vh.maskView.setVisibility(passesFilters(item) ? View.GONE : View.VISIBLE);
            if (this.imageLoader != null) {
                imageLoader.displayImage(
                        context,
                        item.path,
                        vh.thumbnailView,
                        DrawableRes.rs_img_placeholder);
            }
        }
        // Runs last: its mask and enabled state also cover the cap, over the filter mask set above.
        updateSelectState(position, holder);
    }


    @Override
    public void onClick(View v) {
        // Reads the position stored at bind time; a view bound elsewhere without that tag yields
        // null and is ignored.
        Integer pos = (Integer) v.getTag(IdRes.base_view_holder_position);
        if (pos != null && clickListener != null) {
            clickListener.onItemClick(v, pos);
        }
    }

    /**
     * Uses isEnable, not isVisibility: items that fail here are still shown, but masked. With no
     * filters every item passes.
     */
    private boolean passesFilters(LocalResource resource) {
        if (filters == null || filters.size() <= 0) {
            return true;
        }
        for (SelectableFilter filter : filters) {
            if (!filter.isEnable(resource)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回当前item被选中的序号
     *
     * @return 返回-1表示当前item未被选中
     */
    private int indexOfSelected(LocalResource res) {
        return selectedResources.indexOf(res);
    }


    /**
     * Example: a resource at index 0 of the selection shows "1" on the checked background, and an
     * unselected one shows an empty normal background.
     */
    private void updateSelectTag(int position,
                                 TextView textView) {
        int idx = indexOfSelected(getResource(position));
        if (idx >= 0) {
            textView.setText(String.valueOf(idx + 1));
            textView.setBackgroundResource(DrawableRes.rs_ic_sel_tag_checked_bg);
        } else {
            textView.setBackgroundResource(DrawableRes.rs_ic_sel_tag_normal_bg);
            textView.setText("");
        }
    }

    /**
     * At or above the cap, unselected items are masked and disabled. Below the cap, or with
     * nothing selected, unselected items are masked and disabled only if they fail a filter.
     */
    private void updateSelectState(int position, RecyclerView.ViewHolder holder) {
        // Example with a cap of 9: at 9 selected, a selected item stays unmasked and enabled even
        // if it fails a filter, and every other item is masked. At 3 selected, unselected items
        // follow passesFilters, but selected items are still always enabled.
        if (selectedResources.size() > 0) {
            LocalResource resource = getResource(position);
            if (selectedResources.size() >= this.maxSelectable) {
                if (selectedResources.contains(resource)) {
                    ((BaseViewHolder2) holder).maskView.setVisibility(View.GONE);
                    ((BaseViewHolder2) holder).itemView.setEnabled(true);
                } else {
                    if (holder instanceof BaseViewHolder2) {
                        ((BaseViewHolder2) holder).maskView.setVisibility(View.VISIBLE);
                        ((BaseViewHolder2) holder).itemView.setEnabled(false);
                    }
                }
            } else if (selectedResources.size() > 0) {
                if (selectedResources.contains(resource)) {
                    ((BaseViewHolder2) holder).maskView.setVisibility(View.GONE);
                    ((BaseViewHolder2) holder).itemView.setEnabled(true);
                } else {
                    if (holder instanceof BaseViewHolder2) {
                        ((BaseViewHolder2) holder).maskView.setVisibility(passesFilters(resource) ? View.GONE : View.VISIBLE);
                        ((BaseViewHolder2) holder).itemView.setEnabled(passesFilters(resource));
                    }
                }
            }
        } else {
            if (holder instanceof BaseViewHolder2) {
                boolean enable = passesFilters(getResource(position));
                ((BaseViewHolder2) holder).maskView.setVisibility(enable ? View.GONE : View.VISIBLE);
                ((BaseViewHolder2) holder).itemView.setEnabled(enable);
            }
        }
    }

    /**
     * 只刷新可见的item，无法刷新时返回false
     */
    private boolean refreshVisibleItems() {
        // Rewrites the badge and the mask of bound views directly, avoiding a full rebind. Any
        // exception in the pass is logged and turned into false, so toggleSelection falls back to
        // notifyDataSetChanged.
        try {
            int first = RecyclerUtils.findFirstVisibleItemPosition(recyclerView);
            int last = RecyclerUtils.findLastVisibleItemPosition(recyclerView);
            if (first < 0 || last < 0 || first > last) {
                return false;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return false;
            }
            // Both ends are inclusive, so first equal to last refreshes a single row.
            for (int i = first; i <= last; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof PhotoViewHolder) {
                    updateSelectTag(i, ((PhotoViewHolder) viewHolder).checkView);
                } else if (viewHolder instanceof VideoViewHolder) {
                    updateSelectTag(i, ((VideoViewHolder) viewHolder).checkView);
                }
                // The state is updated after the badge, so reaching the cap masks every other
                // visible item in this same pass.
                updateSelectState(i, viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    static class PhotoViewHolder extends BaseViewHolder2 {
        final ImageView thumbnailView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(IdRes.thumbnail_img);
        }
    }

    static class VideoViewHolder extends BaseViewHolder2 {
        final ImageView thumbnailView;
        final TextView lengthView;
        final TextView durationView;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(IdRes.video_thumbnail);
            lengthView = itemView.findViewById(IdRes.resource_length_tv);
            durationView = itemView.findViewById(IdRes.resource_duration_tv);
        }
    }

    /**
     * Both holder types look up the mask and the number badge by the same ids, which lets
     * updateSelectState treat them alike.
     */
    abstract static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        final View maskView;
        final TextView checkView;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            maskView = itemView.findViewById(IdRes.disable_mask);
            //显示右上角的序号
            checkView = itemView.findViewById(IdRes.photo_check);
        }
    }

}
