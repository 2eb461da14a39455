package tv.athena.live.component.business.chatroom.core.model;

/** Users entering the room: the name of the latest and how many came. */
public class EntranceWaterInfo extends BaseChatInfo {
    public static final int TYPE = -8707;
    public String name;
    public int count;

    public EntranceWaterInfo(String name, int count) {
        super(TYPE);
        this.name = name;
        this.count = count;
    }
}
