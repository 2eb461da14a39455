package tv.athena.live.api.chatroom;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.component.business.chatroom.core.model.BaseChatInfo;

/**
 * A message of a business type (e.g. 100, a user's text) with the sender's extra values, such as
 * "nickName".
 */
public class ChatExtendInfo extends BaseChatInfo {
    public String message;
    public Map<String, String> mInfoMap = new HashMap<>();

    public ChatExtendInfo(int type, String message, Map<String, String> infoMap) {
        super(type);
        this.message = message;
        if (infoMap != null) {
            mInfoMap.putAll(infoMap);
        }
    }
}
