/*
 * Shows an entry notice built from a name and a count. The text is left empty when the context is
 * null, the name is empty or the count is zero or below.
 */
package tv.athena.live.publicscreen.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import tv.athena.live.component.business.chatroom.core.model.EntranceWaterInfo;
import tv.athena.live.resources.ResourceIds;

public class EntranceWaterViewHolder extends BaseViewHolder<EntranceWaterInfo> {

    private TextView messageView;

    public EntranceWaterViewHolder(Context context, View view) {
        super(context, view);
        messageView = view.findViewById(ResourceIds.id.tv_message);
    }

    @Override
    public void bind(EntranceWaterInfo item) {
        itemView.setTag(item);
        // A null item or an empty result clears the text and returns early, so the colour and
        // padding of the last bind stay on a recycled row.
        String welcomeText = item == null ? null : buildWelcomeText(context, item);
        if (item == null || TextUtils.isEmpty(welcomeText)) {
            messageView.setText(null);
            return;
        }
        messageView.setTextColor(Color.parseColor("#FFD57E"));
        messageView.setText(welcomeText);
        // Only the top and bottom padding are set to zero; the left and right padding are kept.
        messageView.setPadding(messageView.getPaddingLeft(), 0, messageView.getPaddingRight(), 0);
    }

    private static String buildWelcomeText(Context context, EntranceWaterInfo item) {
        if (context == null || TextUtils.isEmpty(item.name) || item.count <= 0) {
            return null;
        }

        // The count picks the string. Its value minus one fills the second argument: a count of 2
        // passes "1", and a count of 5 uses the "more" string with "4".
        if (item.count == 1) {
            return context.getResources().getString(ResourceIds.string.chat_enter_water, item.name);
        } else if (item.count == 2) {
            return context.getResources().getString(ResourceIds.string.chat_enter_water_double, item.name,
                    String.valueOf(item.count - 1));
        } else {
            return context.getResources().getString(ResourceIds.string.chat_enter_water_more, item.name,
                    String.valueOf(item.count - 1));
        }
    }
}
