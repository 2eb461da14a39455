package com.yy.mobile.framework.revenue.wxpay

import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import io.reactivex.functions.Consumer

/**
 * Tells the pay callback that the WeChat payment could not be made.
 */
class PayErrorConsumer(private val callback: IPayCallback<PurchaseInfo?>?) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        RLog.error("WechatPayService", "pay error ${error.message}", error)
        callback?.onFail(PayResultConsumer.CODE_FAIL, error.message)
    }
}
