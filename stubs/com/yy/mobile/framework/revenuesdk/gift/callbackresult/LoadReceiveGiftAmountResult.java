// Stand-in for the YY revenue SDK (billing, not rebuilt here): the gifts a user received, one entry
// a gift with its count.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import java.util.ArrayList;
import java.util.List;

public class LoadReceiveGiftAmountResult {
    public final List<ReceiveGiftInfo> giftList;

    public LoadReceiveGiftAmountResult(List<ReceiveGiftInfo> giftList) {
        this.giftList = giftList == null ? new ArrayList<>() : giftList;
    }

    public List<ReceiveGiftInfo> getGiftList() { return giftList; }

    public static class ReceiveGiftInfo {
        public final int propsId;
        public final int count;
        public final String iconUrl;

        public ReceiveGiftInfo(int propsId, int count, String iconUrl) {
            this.propsId = propsId;
            this.count = count;
            this.iconUrl = iconUrl;
        }

        public int getPropsId() { return propsId; }
        public int getCount() { return count; }
        public String getIconUrl() { return iconUrl; }
    }
}
