/*
 * Shows a chat message whose sender name is read from the item's info map under "nickName". With a
 * name, the row shows "name: message" with the name part dimmed and a chat-bubble background.
 * Without one, it shows only the message and restores the background the view had when the holder
 * was built.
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
import com.dorvarex.callme.framework.util.UidResolver;

import tv.athena.live.api.chatroom.ChatExtendInfo;
import tv.athena.live.resources.ResourceIds;

public class CustomTextViewHolder extends BaseViewHolder<ChatExtendInfo> {

    private TextView messageView;
    private long createTime;
    private android.graphics.drawable.Drawable defaultBackground;

    public CustomTextViewHolder(Context context, View view) {
        super(context, view);
        messageView = view.findViewById(ResourceIds.id.tv_message);
        // Saved once, so rows without a name can return to the layout's own background after a
        // recycled row used the bubble.
        defaultBackground = messageView.getBackground();
        createTime = UidResolver.getUid();
    }

    @Override
    public void bind(ChatExtendInfo item) {
        itemView.setTag(item);
        if (item != null) {
            // A missing key gives null here, and TextUtils.isEmpty treats null as empty, so the
            // row takes the plain branch.
            String nickname = item.mInfoMap.get("nickName");
            if (!TextUtils.isEmpty(nickname)) {
                SpannableString spanStr = new SpannableString(nickname + ": " + item.message);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor
                        (ResourceIds.color.color_white60));
                // The end index is the name length plus one, so the colon is dimmed too: for "Ann"
                // the span covers indices 0 to 4, "Ann:", and the space and message keep the white
                // colour.
                spanStr.setSpan(foregroundColorSpan, 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(spanStr);
                messageView.setBackgroundResource(ResourceIds.drawable.bg_liveroom_chat_text);
            } else {
                messageView.setText(item.message);
                messageView.setBackground(defaultBackground);
            }
            messageView.setTextColor(ContextCompat.getColor(context, ResourceIds.color.white));


            // The cast needs the message view's parent in the inflated layout to be a FrameLayout.
            FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) messageView.getLayoutParams();

            // The start margin is set equal to the view's own start padding on every bind.
            frameLayoutParam.setMarginStart(messageView.getPaddingStart());
            messageView.setLayoutParams(frameLayoutParam);
        }
    }
}
