/*
 * Builds and fills chat rows for BaseChatAdapter. The view type comes from getItemViewType and
 * goes to a ViewHolderFactory, which builds the holder; the item at the same position is then
 * bound to it.
 */
package tv.athena.live.publicscreen.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.publicscreen.ui.viewholder.ViewHolderFactory;

public class LiveRoomChatAdapter extends BaseChatAdapter {

    private ViewHolderFactory viewHolderFactory = new ViewHolderFactory();

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        IChatInfo item = getItem(position);
        // Out-of-range positions give a null item, and that row is left unbound.
        if (item != null) {
            holder.bind(item);
        }
    }

    /**
     * The factory checks its built-in types first, so a maker registered for one of them is never
     * called.
     */
    public void registerViewHolder(int itemType, Function1<ViewGroup, BaseViewHolder> viewHolder) {
        viewHolderFactory.registerCustomViewHolder(itemType, viewHolder);
    }
}
