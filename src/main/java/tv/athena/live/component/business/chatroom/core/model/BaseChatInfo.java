package tv.athena.live.component.business.chatroom.core.model;

import tv.athena.live.api.chatroom.IChatInfo;

/** A public screen item: its view type, and its place among the room's messages (1 for the first). */
public abstract class BaseChatInfo implements IChatInfo {
    private final int type;
    private int realPosition;

    protected BaseChatInfo(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getRealPosition() {
        return realPosition;
    }

    public void setRealPosition(int realPosition) {
        this.realPosition = realPosition;
    }
}
