package com.yy.mobile.framework.revenue.wxpay

import com.tencent.mm.opensdk.modelbase.BaseResp
import io.reactivex.SingleEmitter

/**
 * Ends the payment's Single with the status WeChat's answer means: paid, cancelled by the user, or
 * failed.
 */
class PayCallbackEmitter(private val emitter: SingleEmitter<Any>) : RevenueWechatPayCallback {

    override fun onPayResult(code: Int, msg: String?) {
        if (emitter.isDisposed) return
        emitter.onSuccess(
            when (code) {
                BaseResp.ErrCode.ERR_OK -> RevenueWechatPayService.PayStatus.PAY_SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> RevenueWechatPayService.PayStatus.PAY_CANCEL
                else -> RevenueWechatPayService.PayStatus.PAY_FAIL
            }
        )
    }
}
