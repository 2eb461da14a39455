// Stand-in for the YY revenue SDK (billing, not rebuilt here): a pay method plug-in (one store or
// wallet app). Each step does nothing until a plug-in overrides it: no purchase, no pending job.
package com.yy.mobile.framework.revenuesdk.payapi.payservice;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;

public class DefaultPayMethod {

    public boolean isSupported(Activity act) { return false; }

    public boolean isPayingStatus() { return false; }

    public void requestPay(Activity act, long uid, ProductInfo info, String payload, IPayCallback<PurchaseInfo> callback) {
        requestPay(act, uid, info, payload, false, callback);
    }

    public void requestPay(Activity act, long uid, String productId, String payload, IPayCallback<PurchaseInfo> callback) {
        requestPay(act, uid, productId, payload, false, callback);
    }

    public void requestPay(Activity act, long uid, ProductInfo info, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback != null) callback.onFail(-1, "not supported");
    }

    public void requestPay(Activity act, long uid, String productId, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback != null) callback.onFail(-1, "not supported");
    }

    public void requestSubscription(Activity act, long uid, String productId, String payload, IPayCallback<PurchaseInfo> callback) {
        requestSubscription(act, uid, productId, payload, false, callback);
    }

    public void requestSubscription(Activity act, long uid, String productId, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback != null) callback.onFail(-1, "not supported");
    }

    public void updateSubscription(Activity act, long uid, String oldProductId, String newProductId, int prorationMode, String payload, IPayCallback<PurchaseInfo> callback) {
        updateSubscription(act, uid, oldProductId, newProductId, prorationMode, payload, false, callback);
    }

    public void updateSubscription(Activity act, long uid, String oldProductId, String newProductId, int prorationMode, String payload, boolean enableAutoAccountId, IPayCallback<PurchaseInfo> callback) {
        if (callback != null) callback.onFail(-1, "not supported");
    }

    public boolean hasHangPayJob(Activity act, IResult<PurchaseInfo> result) { return false; }

    public boolean hasHangSubscribeJob(Activity act, IResult<PurchaseInfo> result) { return false; }

    public boolean doHangJob(PurchaseInfo info, IResult<String> result) { return false; }

    public void clearHangPayJob(int type, IResult<PurchaseInfo> result) { }

    public void clearHangPayJob(Activity act, int type, IResult<PurchaseInfo> result) {
        clearHangPayJob(type, result);
    }

    public boolean queryHistoryPurchaseByProductId(String productId, IResult<PurchaseInfo> result) { return false; }

    public void onWxPayResult(int code, String msg) { }

    public void deleteLocalHangPayJob() { }
}
