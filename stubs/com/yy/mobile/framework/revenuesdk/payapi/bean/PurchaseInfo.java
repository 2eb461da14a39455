// Stand-in for the YY revenue SDK (billing, not rebuilt here): a store purchase; data is its JSON,
// uid the user it was made for (0 when the store didn't say).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class PurchaseInfo {
    public String data;
    public String signature;
    public long uid;

    public PurchaseInfo(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }

    public PurchaseInfo(String data, String signature, long uid) {
        this(data, signature);
        this.uid = uid;
    }

    public String getData() { return data; }
    public String getSignature() { return signature; }
}
