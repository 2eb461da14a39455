package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * The products of one pay channel and method.
 */
class PayProducInfo(
    val list: ArrayList<ProductInfo>,
    val payChannel: String,
    val payMethod: String,
    val desc: String
)
