// Stand-in for the YY revenue SDK (billing, not rebuilt here): its gift service, the members the
// app calls.
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam;

public interface IGiftService {
    GiftInfo findGiftById(int giftId, int channelId);

    void loadAllGift(LoadAllGiftParam param, IGiftRequestCallback<LoadAllGiftResult> callback, boolean useCache);

    void loadPackageGift(LoadPackageGiftParam param, IGiftRequestCallback<LoadPackageGiftResult> callback);

    void sendGiftToUser(SendGiftParam param, IGiftRequestCallback<SendGiftResult> callback);

    void getToInfo(GetToInfoParam param, IGiftRequestCallback<ToInfoResult> callback);

    void loadReceiveGiftAmount(LoadReceiveGiftAmountParam param, IGiftRequestCallback<LoadReceiveGiftAmountResult> callback);

    void addGiftEventCallback(IGiftEventCallback callback);

    void removeGiftEventCallback(IGiftEventCallback callback);
}
