// Stand-in for the YY revenue SDK (billing, not rebuilt here): an order made for a web payment.
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

public class PayOrderResult {
    private final String orderId;
    private final String payUrl;

    public PayOrderResult(String orderId, String payUrl) {
        this.orderId = orderId;
        this.payUrl = payUrl;
    }

    public String getOrderId() { return orderId; }
    public String getPayUrl() { return payUrl; }
}
