package com.yy.mobile.framework.revenue.wxpay

import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import io.reactivex.functions.Consumer

/**
 * Tells the pay callback how the WeChat payment ended: a paid one as a purchase of uid, a cancelled
 * or failed one as a failure.
 */
class PayResultConsumer(private val callback: IPayCallback<PurchaseInfo?>?, private val uid: Long) : Consumer<Any> {

    override fun accept(status: Any) {
        RLog.info("WechatPayService", "pay result $status")
        when (status) {
            RevenueWechatPayService.PayStatus.PAY_SUCCESS -> callback?.onSuccess(PurchaseInfo("", "", uid))
            RevenueWechatPayService.PayStatus.PAY_CANCEL -> callback?.onFail(CODE_CANCEL, "pay cancel")
            else -> callback?.onFail(CODE_FAIL, "pay fail")
        }
    }

    companion object {
        const val CODE_FAIL = -1
        const val CODE_CANCEL = -2
    }
}
