// Stand-in for the Google Play Billing client vendored under the Google Play pay method: the
// listener of a purchase history query.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases);
}
