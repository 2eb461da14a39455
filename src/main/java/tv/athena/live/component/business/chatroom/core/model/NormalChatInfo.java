package tv.athena.live.component.business.chatroom.core.model;

/** A plain text message: the sender's nickname and the text. */
public class NormalChatInfo extends BaseChatInfo {
    public static final int TYPE = -8705;
    public String nickName;
    public String message;

    public NormalChatInfo(String nickName, String message) {
        super(TYPE);
        this.nickName = nickName;
        this.message = message;
    }
}
