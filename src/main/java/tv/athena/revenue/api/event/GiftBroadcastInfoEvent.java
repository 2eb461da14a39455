package tv.athena.revenue.api.event;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

/**
 * A gift broadcast: its type (the revenue app id), the channel it came on and the gift.
 */
public class GiftBroadcastInfoEvent {
    private final int type;
    private final int channel;
    private final GiftBroInfo giftBroInfo;

    public GiftBroadcastInfoEvent(int type, int channel, GiftBroInfo giftBroInfo) {
        this.type = type;
        this.channel = channel;
        this.giftBroInfo = giftBroInfo;
    }

    public int getType() { return type; }
    public int getChannel() { return channel; }
    public GiftBroInfo getGiftBroInfo() { return giftBroInfo; }
    public GiftBroInfo getmBroInfo() { return giftBroInfo; }
}
