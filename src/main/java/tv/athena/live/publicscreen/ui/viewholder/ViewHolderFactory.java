package tv.athena.live.publicscreen.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.component.business.chatroom.core.model.EmptyChatInfo;
import tv.athena.live.component.business.chatroom.core.model.EntranceWaterInfo;
import tv.athena.live.component.business.chatroom.core.model.NormalChatInfo;
import tv.athena.live.component.business.chatroom.core.model.SystemNoticeInfo;
import tv.athena.live.resources.ResourceIds;

/**
 * Creates the view holder for a chat item view type; unknown types fall back to
 * registered custom holders or a default holder.
 */
public class ViewHolderFactory {

    /**
     * Tag for log lines written by this factory.
     */
    private static final String TAG = "a";
    /**
     * Makers of the holders registered per view type. They are only consulted for types not
     * matched by the switch.
     */
    private Map<Integer, Function1<ViewGroup, BaseViewHolder>> customHolders = new HashMap<>();

    public BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        BaseViewHolder result;
        switch (viewType) {
            case -8708:
                View giftView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_gift_text, null);
                result = new GiftViewHolder(parent.getContext(), giftView);
                break;
            case EntranceWaterInfo.TYPE:
                View entranceWaterView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_enter_water,
                        null);
                result = new EntranceWaterViewHolder(parent.getContext(), entranceWaterView);
                break;
            case NormalChatInfo.TYPE:
                View normalTextView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_chat_text, null);
                result = new NormalTextViewHolder(parent.getContext(), normalTextView);
                break;
            // Type 100 uses the normal chat text layout but binds through CustomTextViewHolder.
            case 100:
                View customTextView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_chat_text, null);
                result = new CustomTextViewHolder(parent.getContext(), customTextView);
                break;
            case SystemNoticeInfo.TYPE:
                View systemNoticeView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_item_chat_text,
                        null);
                result = new SystemNoticeViewHolder(parent.getContext(), systemNoticeView);
                break;
            case EmptyChatInfo.TYPE:
                // Only the footer is inflated against the parent with attachToRoot false, so it
                // gets layout params from the parent. All other layouts are inflated with a null
                // root.
                View footerView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout
                        .chatroom_item_chat_footer, parent, false);
                result = new FooterViewHolder(parent.getContext(), footerView);
                break;
            default:
                // A registered type gets a new holder from its maker on every call.
                Function1<ViewGroup, BaseViewHolder> holder = customHolders.get(viewType);
                if (holder == null) {
                    LogWrapper.log(TAG, "current type is default viewType = " + viewType);
                    // Types that are neither built in nor registered fall back to the default
                    // layout and DefaultViewHolder.
                    View defaultView = View.inflate(parent.getContext(), ResourceIds.layout.chatroom_chat_default, null);
                    result = new DefaultViewHolder(parent.getContext(), defaultView);
                } else {
                    LogWrapper.log(TAG, "current type is custom viewType = " + viewType);
                    result = holder.invoke(parent);
                }
                break;

        }

        return result;
    }

    /**
     * Registering the same type again replaces the earlier maker. Built-in types are matched
     * first, so registering one of them has no effect.
     */
    public void registerCustomViewHolder(int viewType, Function1<ViewGroup, BaseViewHolder> holder) {
        customHolders.put(viewType, holder);
    }
}
