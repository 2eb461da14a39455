package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.IChatInfo;

/** A row for an item type that no holder shows: it stays empty. */
public class DefaultViewHolder extends BaseViewHolder<IChatInfo> {

    public DefaultViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void bind(IChatInfo item) {
        itemView.setTag(item);
    }
}
