package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * A product item with related brief information
 *
 * @property  coinsCount     Virtual coins count
 * @property  price           Price (double precision)
 * @property  currencySymbol  Actual currency sign, ‘￥' for example
 * @property  picUrl         A picture url
 * @property  productInfo     A [ProductInfo] object
 */
class ProductItem(
    val coinsCount: Long,
    val price: Double,
    val currencySymbol: String,
    val priceOff: Int? = null,
    val picUrl: String? = "",
    val productInfo: ProductInfo,
    val isSuperCoins: Boolean = false,
    val isDescItem: Boolean = false,
    var desc: String = "",
    var isDescColorRed: Boolean = true,
    val currencyCode: String? = "",
    val giveAwayVipDesc: String? = "",
    var isShowH5PayEntrance : Boolean = false
)
