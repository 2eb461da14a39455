// Stand-in for the Google Play Billing client vendored under the Google Play pay method: the
// connection's listener.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
