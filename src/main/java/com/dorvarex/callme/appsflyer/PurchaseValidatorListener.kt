/*
 * Receives AppsFlyer in-app purchase validation results after AppsFlyerHelper.init registers it.
 * Success and failure are both logged at debug level under the AppsFlyerImpl tag.
 */
package com.dorvarex.callme.appsflyer

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.dorvarex.callme.framework.log.Logger2

/**
 * 订单校验事件回调，仅打印日志
 */
class PurchaseValidatorListener : AppsFlyerInAppPurchaseValidatorListener {
    override fun onValidateInApp() {
        Logger2.debug("AppsFlyerImpl", "onValidateInApp: ");
    }

    override fun onValidateInAppFailure(error: String) {
        Logger2.debug("AppsFlyerImpl", "onValidateInAppFailure: $error");
    }
}
