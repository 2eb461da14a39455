// Stand-in for the YY revenue SDK (billing, not rebuilt here): a user's package gifts.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class LoadPackageGiftResult {
    public final List<GiftInfo> giftList;

    public LoadPackageGiftResult(List<GiftInfo> giftList) {
        this.giftList = giftList == null ? new ArrayList<>() : giftList;
    }
}
