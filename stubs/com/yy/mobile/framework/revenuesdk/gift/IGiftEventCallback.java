// Stand-in for the YY revenue SDK (billing, not rebuilt here): who hears the gifts the revenue
// server announces (to a subscribed room, or to this user in a chat).
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

public interface IGiftEventCallback {
    void onGiftBroadcast(int appId, int usedChannel, GiftBroInfo giftBroInfo);
}
