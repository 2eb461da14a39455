package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * A product item with related brief information
 *
 * @property  coins_count     Virtual coins count
 * @property  price           Price (double precision)
 * @property  currencySymbol  Actual currency sign, ‘￥' for example
 * @property  pic_url         A picture url
 * @property  productInfo     A [ProductInfo] object
 */
class ProductItem(
    val coins_count: Long,
    val price: Double,
    val currencySymbol: String,
    val priceOff: Int? = null,
    val pic_url: String? = "",
    val productInfo: ProductInfo,
    val isSuperCoins: Boolean = false,
    val isDescItem: Boolean = false,
    var desc: String = "",
    var descColorRed: Boolean = true,
    val currencyCode: String? = "",
    val giveAwayVipDesc: String? = "",
    var isShowH5PayEntrance : Boolean = false
)
