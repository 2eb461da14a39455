/*
 * Holds display extras for a product: currency symbol and code, discount and its icon,
 * first-charge flag, and an optional description.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ProductExpandBean(

    //货币符号
    var srcCurrencySymbol:String,
    //折扣图标url
    var imgUrl:String,
    //折扣
    var discount:Int,
    //货币代码
    var currencyCode:String,
    //首充标记
    var firstCharge:Boolean,
    var desc: String? = ""
)
