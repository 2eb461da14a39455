// Stand-in for the Google Play Billing client vendored under the Google Play pay method: the
// listener of a purchase flow's outcome.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
