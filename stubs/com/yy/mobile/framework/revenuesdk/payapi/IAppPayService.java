// Stand-in for the YY revenue SDK (billing, not rebuilt here): its pay service, the steps the
// athena revenue middle layer hands on.
package com.yy.mobile.framework.revenuesdk.payapi;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;

public interface IAppPayService {
    void addPayListener(IAppPayServiceListener listener);

    void removePayListener(IAppPayServiceListener listener);

    boolean isSupported(Activity activity, PayType payType);

    void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback);

    /** Pays in the store of payType; the purchase is then reported to the server. */
    void payWithProductInfo(Activity activity, PayType payType, long uid, ProductInfo info, boolean subscription,
                            String payload, IPayCallback<String> callback);

    /** Makes an order of a web payment. */
    void orderWithProductInfo(PayType payType, long uid, ProductInfo info, int currencyType, String returnUrl,
                              String payChannelName, IPayCallback<PayOrderResult> callback);

    void hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    void hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    void doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, IResult<String> callback);
}
