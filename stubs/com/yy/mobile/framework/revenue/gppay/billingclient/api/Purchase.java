// Stand-in for the Google Play Billing client vendored under the Google Play pay method: a store
// purchase, read from its JSON and signature.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getSku() { return json.optString("productId"); }

    /**
     * This stub reads "purchaseToken" first and falls back to "token", while Play Billing's
     * Purchase tries "token" first and only then "purchaseToken".
     */
    public String getPurchaseToken() { return json.optString("purchaseToken", json.optString("token")); }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() { return responseCode; }

        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}
