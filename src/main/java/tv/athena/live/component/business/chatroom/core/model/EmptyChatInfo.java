package tv.athena.live.component.business.chatroom.core.model;

/** The footer item the public screen keeps below the last message. */
public class EmptyChatInfo extends BaseChatInfo {
    public static final int TYPE = -8704;

    public EmptyChatInfo() {
        super(TYPE);
    }
}
