/*
 * Shows a system notice as a fixed title joined to the message text in a notice colour. An empty
 * message is logged and replaced by a default string. In a right-to-left layout, message and title
 * swap places.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.component.business.chatroom.core.model.SystemNoticeInfo;
import tv.athena.live.resources.ResourceIds;
import tv.athena.live.utils.LayoutDirectionUtils;

public class SystemNoticeViewHolder extends BaseViewHolder<SystemNoticeInfo> {

    private static final String TAG = SystemNoticeViewHolder.class.getSimpleName();
    private TextView messageView;

    public SystemNoticeViewHolder(Context context, View view) {
        super(context, view);
        messageView = view.findViewById(ResourceIds.id.tv_message);
    }

    @Override
    public void bind(SystemNoticeInfo item) {
        itemView.setTag(item);
        if (item != null) {
            String message = item.message;
            if (TextUtils.isEmpty(message)) {
                LogWrapper.log(TAG, "item message is null");
                // A null or empty message is logged and then replaced, so the row never shows only
                // the title.
                message = context.getResources().getString(ResourceIds.string.chat_system_message);
            }

            String title = context.getResources().getString(ResourceIds.string.chat_system_message_title);
            messageView.setTextColor(context.getResources().getColor(ResourceIds.color.system_notice_color));
            if (LayoutDirectionUtils.isRtl()) {
                // The format puts no separator between the parts, so any spacing has to come from
                // the strings. Here the message comes first and the title second.
                messageView.setText(String.format("%1$s%2$s", message, title));
            } else {
                messageView.setText(String.format("%1$s%2$s", title, message));
            }
            // The top padding comes from a dimension resource and the bottom padding is set to
            // zero. Left and right padding are kept.
            messageView.setPadding(messageView.getPaddingLeft(), context.getResources().getDimensionPixelSize(
                    ResourceIds.dimen.system_message_padding_top), messageView.getPaddingRight(), 0);
        }
    }
}
