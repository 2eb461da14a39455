// Stand-in for the Google Play Billing client vendored under the Google Play pay method: what a
// purchase flow asks for.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String oldSku;
    private String type;
    private String payload;
    private String accountId;
    private int prorationMode;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only the sku can be read back in this stub; Play Billing's params also give back the old
     * sku, the sku type and the account id.
     */
    public String getSku() { return sku; }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) { params.sku = sku; return this; }

        public Builder setOldSku(String oldSku) { params.oldSku = oldSku; return this; }

        public Builder setType(String type) { params.type = type; return this; }

        public Builder setPayload(String payload) { params.payload = payload; return this; }

        public Builder setAccountId(String accountId) { params.accountId = accountId; return this; }

        public Builder setReplaceSkusProrationMode(int mode) { params.prorationMode = mode; return this; }

        public BillingFlowParams build() { return params; }
    }
}
