/*
 * Behaves like ClearHangJobCallback: it logs clearHangJob success or failure under the
 * GetCoinsActivity tag and ignores the result, code and reason.
 */
package com.selnovel.live.gift.page

import com.dorvarex.callme.framework.log.Logger2
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo

private class ClearHangJobCallbackAlt : IResult<PurchaseInfo> {
    override fun onSuccess(result: PurchaseInfo?) {
        Logger2.info(GetCoinsActivity.TAG, "clearHangJob onSuccess")
    }

    override fun onFail(code: Int, failReason: String?) {
        Logger2.info(GetCoinsActivity.TAG, "clearHangJob onFail")
    }
}
