/*
 * Holds one VIP offer's display strings, vipType and its ProductInfo. freeDays is private, so
 * callers cannot read it.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

class VipProductItem(
    val time: String?,
    val desc: String?,
    val productInfo: ProductInfo,
    private val freeDays: String?,
    val pricePerWeek: String?,
    val vipType: Int?,
    val priceTotal: String?
) {

}
