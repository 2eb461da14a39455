/*
 * Feeds a RecyclerView chat list from a list of IChatInfo whose last entry is a shared placeholder
 * item. setData moves the placeholder to the end of the new list, diffs that list against the
 * current one, dispatches the changes and then stores it. getItem and getItemViewType read the
 * stored list.
 */
package tv.athena.live.publicscreen.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.component.business.chatroom.core.model.EmptyChatInfo;
import tv.athena.live.component.business.chatroom.core.model.NormalChatInfo;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;

public abstract class BaseChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<IChatInfo> items = new ArrayList<>();
    /**
     * A single instance per adapter, so setData can find it by equality and move it to the end.
     */
    private IChatInfo placeholderItem = new EmptyChatInfo();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range give a null item, so they fall back to the normal chat type.
        IChatInfo item = getItem(position);
        // -8705: normal text view type
        return item != null ? item.getType() : NormalChatInfo.TYPE;
    }

    public IChatInfo getItem(int position) {
        // Returns null rather than throwing for any position below zero or at or past the end.
        if (position >= getItemCount() || position < 0) {
            return null;
        }

        return items.get(position);
    }

    /**
     * Changes the caller's list in place: a list of three messages comes out with four entries,
     * the placeholder last. Returns true only when the new size differs from the old one.
     */
    public boolean setData(List<IChatInfo> items) {
        // The placeholder item is always kept as the last entry of the list
        if (items.contains(placeholderItem)) {
            items.remove(placeholderItem);
        }

        items.add(placeholderItem);

        // Runs before this.items is replaced, so the updates describe the move from the old list
        // to the new one. The true argument turns on move detection.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(this.items, items), true);
        result.dispatchUpdatesTo(this);

        boolean isChanged = false;
        if (this.items != null && items != null && this.items.size() != items.size()) {
            isChanged = true;
        }

        this.items = items;

        return isChanged;
    }
}
