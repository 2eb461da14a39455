// Stand-in for the Google Play Billing client vendored under the Google Play pay method: the
// listener of a consume.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
