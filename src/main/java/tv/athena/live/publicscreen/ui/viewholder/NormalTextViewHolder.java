/*
 * Shows a normal chat message. When the item has a nickname, the row reads "nickname: message"
 * with the name and colon dimmed and a chat-bubble background. Otherwise it shows only the message
 * with no background. Text colour and start margin are reset on every bind.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.component.business.chatroom.core.model.NormalChatInfo;
import tv.athena.live.resources.ResourceIds;

public class NormalTextViewHolder extends BaseViewHolder<NormalChatInfo> {

    private TextView messageView;

    public NormalTextViewHolder(Context context, View view) {
        super(context, view);
        messageView = view.findViewById(ResourceIds.id.tv_message);
    }

    @Override
    public void bind(NormalChatInfo item) {
        itemView.setTag(item);
        if (item != null) {
            if (!TextUtils.isEmpty(item.nickName)) {
                SpannableString spanStr = new SpannableString(item.nickName + ": " + item.message);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor
                        (ResourceIds.color.color_white60));
                // The end is the name length plus one, so the span also covers the colon: "Bo"
                // gives 0 to 3, "Bo:". The rest stays white.
                spanStr.setSpan(foregroundColorSpan, 0, item.nickName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(spanStr);
                messageView.setBackgroundResource(ResourceIds.drawable.bg_liveroom_chat_text);
            } else {
                messageView.setText(item.message);
                // Resource id 0 removes the background, so a recycled row that last showed a named
                // message loses its bubble.
                messageView.setBackgroundResource(0);
            }
            messageView.setTextColor(ContextCompat.getColor(context, ResourceIds.color.white));

            // The cast needs the message view's parent in the inflated layout to be a FrameLayout.
            FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) messageView.getLayoutParams();

            // The start margin is set equal to the view's own start padding.
            frameLayoutParam.setMarginStart(messageView.getPaddingStart());
            messageView.setLayoutParams(frameLayoutParam);
        }
    }
}
