/*
 * Holds the footer row; bind shows nothing and only stores the item on the view.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.api.chatroom.IChatInfo;

/** The empty row below the last message, type -8704. */
public class FooterViewHolder extends BaseViewHolder<IChatInfo> {

    public FooterViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void bind(IChatInfo item) {
        // Stored so the row's item can be read back from the view with getTag.
        itemView.setTag(item);
    }
}
