// Stand-in for the YY revenue SDK (billing, not rebuilt here): a store purchase; data is its JSON.
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class PurchaseInfo {
    private String data;
    private String signature;

    public PurchaseInfo(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }

    public String getData() { return data; }
    public String getSignature() { return signature; }
}
