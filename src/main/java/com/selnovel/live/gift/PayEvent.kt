package com.selnovel.live.gift

import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult

/**
 * 支付事件
 * @property payProduct 支付产品类型
 * @property payEvent 支付事件
 * @property successResult 支付成功结果
 * @property failCode 失败码
 * @property failReason 失败原因
 * @property orderResult 订单结果
 */
data class PayEvent(
    val payProduct: Int = 0,
    val payEvent: Int,
    val successResult: String? = null,
    val failCode: Int? = null,
    val failReason: String? = null,
    val orderResult: PayOrderResult? = null
)
