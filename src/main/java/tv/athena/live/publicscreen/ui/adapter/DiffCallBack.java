/*
 * Tells DiffUtil how an old and a new chat list differ by object identity alone: an item counts as
 * kept only if the very same IChatInfo instance sits at both positions.
 */
package tv.athena.live.publicscreen.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import tv.athena.live.api.chatroom.IChatInfo;

/** Compares two chat lists: the same item is the same object. */
public class DiffCallBack extends DiffUtil.Callback {
    private final List<IChatInfo> oldItems;
    private final List<IChatInfo> newItems;

    public DiffCallBack(List<IChatInfo> oldItems, List<IChatInfo> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as the same exactly when the item does, so a kept instance is never
        // reported as changed, even if its fields changed in place.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
