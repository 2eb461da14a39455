/*
 * Holds a gift chat row.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.publicscreen.ui.widget.MessageTextView;
import tv.athena.live.resources.ResourceIds;

public class GiftViewHolder extends BaseViewHolder<ChatExtendInfo> {

    private MessageTextView messageView;

    public GiftViewHolder(Context context, View view) {
        super(context, view);
        messageView = view.findViewById(ResourceIds.id.tv_message);
    }

    /**
     * Only tags the row's view with the item. The message view found in the constructor is not
     * written here.
     */
    @Override
    public void bind(ChatExtendInfo item) {
        itemView.setTag(item);
    }
}
