// Stand-in for the Google Play Billing client vendored under the Google Play pay method (billing,
// not rebuilt here: the Play store can't be had). It connects at once; the store holds no purchase
// of this device, a purchase flow is answered cancelled by the user, a consume finds nothing owned.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    /** The store's answers (Play Billing response codes). */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public int isFeatureSupported(String feature) {
        return OK;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(USER_CANCELED, null);
        });
        return OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<>());
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        main.post(() -> historyListener.onPurchaseHistoryResponse(OK, new ArrayList<>()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
